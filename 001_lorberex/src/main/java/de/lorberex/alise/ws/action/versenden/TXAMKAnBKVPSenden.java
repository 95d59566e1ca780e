/*
 * Reads the TXAMK transaction from the monitoring context and passes it to the KVP communication
 * service, with the recipient kind restricted to BKVP. If the service finds no result, this
 * becomes a check failure with message number 12021. A failure to read the transaction is logged
 * and rethrown as an AliseException.
 */
package de.lorberex.alise.ws.action.versenden;

import de.lorberex.alise.communication.IKVPCommunicationService;
import de.lorberex.alise.db.model.terminalgruppe.KVPType;
import de.lorberex.alise.exception.AliseException;
import de.lorberex.alise.exception.AliseNoResultException;
import de.lorberex.alise.exception.AlisePruefungException;
import de.lorberex.alise.ws.action.AliseAktion;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.share.annotations.Aktion;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.alise._2.TXAMKType130;

/**
 * Diese Aktion sendet TXAMKs an den BKVP.
 *
 */
@Aktion
public class TXAMKAnBKVPSenden extends AliseAktion {

	private static final Logger LOGGER = LoggerFactory.getLogger(TXAMKAnBKVPSenden.class);

	@Autowired
	private IKVPCommunicationService ikvpCommunicationService;

	@Override
	protected void executeAliseAction() throws AliseException, AlisePruefungException {

		try {
			TXAMKType130 txamk = (TXAMKType130) monitoring.getTxBase();

			// Optional.of with a non-null constant always yields a present value, so the service
			// always receives BKVP as the target kind.
			ikvpCommunicationService.sendeTXAMKs(txamk, Optional.of(KVPType.BKVP));

		} catch (AliseNoResultException e) {
			// Only the "no result" case is converted; other exceptions the service declares
			// propagate unchanged.
			throw new AlisePruefungException(monitoring, 12021L, e.getMessage());
		} catch (PVLightException e) {
			LOGGER.error(e.getMessage(), e); // NOSONAR
			throw new AliseException(e.getMessage(), e);
		}

	}

}
