package de.lorberex.services.ws.client;

import de.lorberex.pvlight.ws.client.WSClient;

import java.util.Collection;

import vdv.ka.ah._2.AHPortType;
import vdv.ka.dl._2.DLPortType;
import vdv.ka.kose._2.KosePortType;
import vdv.ka.kvp._2.KVPPortType;
import vdv.ka.kvp_alise._2.KVPALISEPortType;
import vdv.ka.kvp_statber._1.KVPSTATBERPortType;
import vdv.ka.zvm.common._1.Zvm;

/**
 * Factory creating appropriate WSCLient for a given selected entry
 * in the message (TxArt) list
 */
public interface IClientFactory {
    /**
     * Type of client
     */
    public enum TxArt {
        STANDARD,
        STATISCH,
        KVPALISE;
    }

    /**
     * Provides the correct KVPClient dependent on TxArt
     * @param txArt client for either kvp or kvpalise
     * @return WSClient<?> matching type
     */
    WSClient<?> getKvpWsClient(TxArt txArt);

    /**
     * Provides client of type Kose interface which is the target
     * of this message type
     * @return WSClient<KosePortType>
     */
    public WSClient<KosePortType> getWsClientKose();

    /**
     * Provides client of type AH interface which is the target
     * of this message type
     * @return WSClient<AHPortType>
     */
    public WSClient<AHPortType> getWsClientAh();

    /**
     * Provides client of type KVPSTATBER interface which is the target
     * of this message type
     * @see #getKvpWsClient
     * @return WSClient<KVPSTATBERPortType>
     */
    public WSClient<KVPSTATBERPortType> getWsClientKvpStat();

    /**
     * Provides client of type KVP interface which is the target
     * of this message type
     * @see #getKvpWsClient
     * @return WSClient<KVPPortType>
     */
    public WSClient<KVPPortType> getWsClientKvp();

    /**
     * Provides client of type DL interface which is the target
     * of this message type
     * @return WSClient<DLPortType>
     */
    public WSClient<DLPortType> getWsClientDl();

    /**
     * Provides client of type ZVM interface which is the target
     * of this message type
     * @return WSClient<Zvm>
     */
    public WSClient<Zvm> getWsClientZvm();

    /**
     * Provides client of type KVPALISE interface which is the target
     * of this message type
     * @return WSClient<KVPALISEPortType>
     */
    public WSClient<KVPALISEPortType> getWsClientKvpAlise();

    /**
     * @return all KVP (KVPSTAT, KVPALISE, KVP) client
     */
    Collection<WSClient> getKVPWsClients();

    /**
     * Provides common client for all participants (KVP*, Kose, ZVM)
     * @param ka key of default KA-Organisation
     * @param txArt type of target system
     * @return WSClient<?>
     */
    WSClient<?> getWsClient(int ka, TxArt txArt);
}
