/*
 * Removes a product-specific terminal by reading the TXAMK transaction from the monitoring
 * context, wrapping it and passing it to the terminal inventory's delete method. This is the same
 * call that configuration type 6 triggers in TerminalProduktspezifischAnlegenEntfernenAendern, but
 * here the configuration type is never checked.
 */
package de.lorberex.alise.ws.action.terminalgruppe;

import de.lorberex.alise.communication.model.TXAMKTWrapper;
import de.lorberex.alise.exception.AliseException;
import de.lorberex.alise.exception.AlisePruefungException;
import de.lorberex.alise.terminal.service.ITerminalBestand;
import de.lorberex.alise.ws.action.AliseAktion;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.share.annotations.Aktion;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.alise._2.TXAMKType130;

/**
 * Service für das Deregistrieren. der produktspezifischen Terminals.
 *
 */
@Aktion
public class TerminalProduktspezifischDeregistrieren extends AliseAktion {

	private static final Logger LOGGER = LoggerFactory.getLogger(TerminalProduktspezifischDeregistrieren.class);

	@Autowired
	private ITerminalBestand terminalBestand;

	@Override
	protected void executeAliseAction() throws AliseException, AlisePruefungException {
		try {
			// The read happens inside the try so that a PVLightException from getTxBase reaches
			// the second catch.
			TXAMKType130 txamk = (TXAMKType130) monitoring.getTxBase();

			terminalBestand.delTerminalProduktspezifisch(TXAMKTWrapper.create(txamk));
		} catch (AliseException e) {
			// Service failures become check failures that keep the service's message number.
			throw new AlisePruefungException(monitoring, e.getMeldungsNummer(), e.getMessage());
		} catch (PVLightException e) {
			// Read failures are logged and then rethrown as a technical AliseException.
			LOGGER.error(e.getMessage(), e); //NOSONAR
			throw new AliseException(e.getMessage(), e);
		}
	}

}
