/*
 * Routes callers to one of seven injected web-service clients, each bound by its Spring qualifier.
 * getWsClient maps a numeric role to a client and hands role 1 to getKvpWsClient, which chooses
 * among three KVP variants by transaction kind. Typed getters expose each client directly, and
 * getKVPWsClients returns the three KVP variants together. The injected references are the
 * factory's only state.
 */
package de.lorberex.services.ws.client.impl;

import de.lorberex.pvlight.ws.client.WSClient;
import de.lorberex.services.ws.client.IClientFactory;

import java.util.Arrays;
import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

import vdv.ka.ah._2.AHPortType;
import vdv.ka.dl._2.DLPortType;
import vdv.ka.kose._2.KosePortType;
import vdv.ka.kvp._2.KVPPortType;
import vdv.ka.kvp_alise._2.KVPALISEPortType;
import vdv.ka.kvp_statber._1.KVPSTATBERPortType;
import vdv.ka.zvm.common._1.Zvm;

@Service
public class ClientFactory implements IClientFactory {

	@Autowired
	@Qualifier("kose_ws_client")
	private WSClient<KosePortType> wsClientKose;

	@Autowired
	@Qualifier("ah_ws_client")
	private WSClient<AHPortType> wsClientAh;

	@Autowired
	@Qualifier("kvp_stat_ws_client")
	private WSClient<KVPSTATBERPortType> wsClientKvpStat;

	@Autowired
	@Qualifier("kvp_ws_client")
	private WSClient<KVPPortType> wsClientKvp;

	@Autowired
	@Qualifier("dl_ws_client")
	private WSClient<DLPortType> wsClientDl;

	@Autowired
	@Qualifier("zvm_ws_client")
	private WSClient<Zvm> wsClientZvm;

	@Autowired
	@Qualifier("kvp_alise_ws_client")
	protected WSClient<KVPALISEPortType> wsClientKvpAlise;

	/**
	 * Example: rolle 4 returns the AH client, while rolle 3 and any value outside 1 to 5 throw
	 * UnsupportedOperationException; the ZVM client is reachable only through getWsClientZvm,
	 * never through a role.
	 */
	@Override
	public WSClient<?> getWsClient(int rolle, TxArt txArt) {
		// 1 = KVP, 2 = DL, 3 = PV, 4 = AH, 5 = KOSE
		switch (rolle) {
		case 1:
			return getKvpWsClient(txArt);
		case 2:
			return wsClientDl;
		case 3:
			throw new UnsupportedOperationException("Unsupported operation exception for PV role");
		case 4:
			return wsClientAh;
		case 5:
			return wsClientKose;
		default:
			throw new UnsupportedOperationException("Unsupported operation exception for role=" + rolle);
		}
	}

	/**
	 * The constant is the receiver of equals, so a null txArt matches no branch and ends in
	 * IllegalStateException rather than a NullPointerException.
	 */
	@Override
	public WSClient<?> getKvpWsClient(TxArt txArt) {
		if (TxArt.STANDARD.equals(txArt)) {
			return wsClientKvp;
		} else if (TxArt.STATISCH.equals(txArt)) {
			return wsClientKvpStat;
		} else if (TxArt.KVPALISE.equals(txArt)) {
			return wsClientKvpAlise;
		} else {
			throw new IllegalStateException("Illegal state for TxArt=" + txArt);
		}
	}

	@Override
	public WSClient<KosePortType> getWsClientKose() {
		return wsClientKose;
	}

	@Override
	public WSClient<AHPortType> getWsClientAh() {
		return wsClientAh;
	}

	@Override
	public WSClient<KVPSTATBERPortType> getWsClientKvpStat() {
		return wsClientKvpStat;
	}

	@Override
	public WSClient<KVPPortType> getWsClientKvp() {
		return wsClientKvp;
	}

	@Override
	public WSClient<DLPortType> getWsClientDl() {
		return wsClientDl;
	}

	@Override
	public WSClient<Zvm> getWsClientZvm() {
		return wsClientZvm;
	}

	@Override
	public WSClient<KVPALISEPortType> getWsClientKvpAlise() {
		return wsClientKvpAlise;
	}

	/**
	 * Arrays.asList gives a fixed-size list in the order standard, STATISCH, ALISE; calling add or
	 * remove on it throws UnsupportedOperationException.
	 */
	@Override
	public Collection<WSClient> getKVPWsClients() {
		return Arrays.asList(new WSClient[]{wsClientKvp, wsClientKvpStat, wsClientKvpAlise});
	}
}
