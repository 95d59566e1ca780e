/*
 * Forwards the current transaction to the BKVP named in the action order stored in the session.
 * The factory prepares the outgoing object with that order's BKVP organisation id and role. TXABER
 * and TXAMBER are sent through the ALISE KVP client and all other types through the general KVP
 * client. Any failure is logged and wrapped as an AliseException.
 */
package de.lorberex.alise.ws.action.versenden;

import de.lorberex.alise.db.model.IAktionsauftragData;
import de.lorberex.alise.exception.AliseException;
import de.lorberex.alise.exception.AlisePruefungException;
import de.lorberex.alise.ws.action.AliseTransactionAktion;
import de.lorberex.pvlight.dataaccess.model.AfNames;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.schema.TxTyp;
import de.lorberex.pvlight.share.annotations.Aktion;
import de.lorberex.services.ws.client.IClientFactory;
import de.lorberex.util.TXFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.ion._2.TXBASEType;

/**
 * Diese Aktion versendet die TXxxxE/TXxxxER an den BKVP, bei dem der Aktionsauftrag eingestellt ist.
 *
 */
@Aktion
public class AliseTXxxxAnBKVPSenden extends AliseTransactionAktion {

	private Logger log = LoggerFactory.getLogger(this.getClass());

	@Autowired
	private TXFactory txFactory;

	@Autowired
	private IClientFactory clientFactory;

	@Override
	public void executeAliseAction() throws AliseException, AlisePruefungException {
		// This is read before the try, but a missing session entry only shows up when its BKVP
		// fields are read below, inside the catch-all.
		IAktionsauftragData aktionsauftragData = (IAktionsauftragData) monitoring.getFromSession(Monitoring.SessionKey.AKTIONS_AUFTRAG);
		try {
			TXBASEType txBase = (TXBASEType) monitoring.getTxBase();


			TXBASEType objectForSend = txFactory.existTxObjectForSendVorbereiten(txBase, aktionsauftragData.getBkvpOrgId(), aktionsauftragData.getBkvpOrgRole(),
					AfNames.TX_XXX_AN_BKVP_SENDEN);

			// The client choice rests only on the transaction type of the current monitoring
			// context.
			if (isTransaction4ALISE()) {
				clientFactory.getWsClientKvpAlise().sendAndSaveSyncTX(objectForSend);
			} else {
				clientFactory.getWsClientKvp().sendAndSaveSyncTX(objectForSend);
			}
			
		} catch (Throwable e) {// NOSONAR
			log.error(e.getMessage(), e); // NOSONAR
			throw new AliseException(e.getMessage(), e);
		}
	}

	/**
	 * This is true only for TXABER and TXAMBER.
	 */
	private final boolean isTransaction4ALISE() {
		return getMonitoring().isTxVonTyp(TxTyp.TXABER) || getMonitoring().isTxVonTyp(TxTyp.TXAMBER);
	}
}
