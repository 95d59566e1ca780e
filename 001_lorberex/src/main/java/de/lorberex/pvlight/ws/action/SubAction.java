package de.lorberex.pvlight.ws.action;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Aktion;
import de.lorberex.pvlight.ws.client.WSClient;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

import vdv.ka.ah._2.AHPortType;
import vdv.ka.dl._2.DLPortType;
import vdv.ka.kose._2.KosePortType;
import vdv.ka.kvp._2.KVPPortType;
import vdv.ka.kvp_alise._2.KVPALISEPortType;
import vdv.ka.kvp_statber._1.KVPSTATBERPortType;
import vdv.ka.zvm.common._1.Zvm;

/**
 * Zum Senden von WebService Aufrufen dient dieses Action-Objekt. <br>
 * Hier wird der jeweilige Web Service an den das TX gesendet werden muss, vertreten
 * durch einen WSClient. <br>
 * 
 *  WSClients können hier deklariert werden
 *  und anschließend über getWsClient abgerufen werden <br>
 *
 */
@Aktion
@Deprecated
public abstract class SubAction extends Action {
	
	@Autowired
    @Qualifier("kvp_ws_client")
	protected WSClient<KVPPortType> kvpWsClient;

	@Autowired
    @Qualifier("kvp_stat_ws_client")
	protected WSClient<KVPSTATBERPortType> kvpStatWsClient;

	@Autowired
    @Qualifier("ah_ws_client")
	protected WSClient<AHPortType> ahWsClient;

	@Autowired
    @Qualifier("kose_ws_client")
	protected WSClient<KosePortType> koseWsClient;

	@Autowired
    @Qualifier("dl_ws_client")
	protected WSClient<DLPortType> dlWsClient;

	@Autowired
    @Qualifier("zvm_ws_client")
	protected WSClient<Zvm> zvmWsClient;

	@Autowired
    @Qualifier("kvp_alise_ws_client")
	protected WSClient<KVPALISEPortType> kvpAliseWsClient;
	
	
	
	/**
	 * Hier wird der WSClient geliefert, über diesen
	 * kann dann der Aufruf an den WebService gehen
	 */
	public abstract WSClient<?> getWsClient() throws PVLightException;
	
}
