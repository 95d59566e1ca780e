/*
 * Reads the transaction from the monitoring context as a TXAMKType130 and dispatches on its
 * configuration type to one of four handlers. Three handlers go to the terminal inventory and one
 * goes to the terminal group inventory. Each handler first wraps the transaction with
 * TXAMKTWrapper.create. If a service call fails with AliseException, the handler rethrows it as
 * AlisePruefungException with the same message number and text. A failure to read the transaction
 * is logged and stays a plain AliseException.
 */
package de.lorberex.alise.ws.action.terminalgruppe;

import de.lorberex.alise.communication.model.TXAMKTWrapper;
import de.lorberex.alise.exception.AliseException;
import de.lorberex.alise.exception.AlisePruefungException;
import de.lorberex.alise.terminal.service.ITerminalBestand;
import de.lorberex.alise.terminalgruppe.service.ITerminalgruppenBestand;
import de.lorberex.alise.ws.action.AliseAktion;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.share.annotations.Aktion;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.alise._2.TXAMKType130;

/***
 *
 * Verarbeitet TXAMK-Transaktionen je nach amKonfigurationTyp: Deaktivierung des Terminalgruppenstatus (0),
 * produktspezifisches Anlegen (5), Entfernen (6) oder Ändern (7) eines Terminals.
 *
 */
@Aktion
public class TerminalProduktspezifischAnlegenEntfernenAendern extends AliseAktion {

	private static final Logger LOGGER = LoggerFactory.getLogger(TerminalProduktspezifischAnlegenEntfernenAendern.class);

	@Autowired
	private ITerminalBestand terminalBestand;

	@Autowired
	private ITerminalgruppenBestand terminalgruppenBestand;

	@Override
	protected void executeAliseAction() throws AliseException, AlisePruefungException {
		TXAMKType130 txamk;
		try {
			// The cast is not guarded, so a transaction of another type fails with
			// ClassCastException, which this method does not catch.
			txamk = (TXAMKType130) monitoring.getTxBase();
		} catch (PVLightException e) {
			// The exception is logged with its stack trace before it is wrapped, so the original
			// failure stays visible in the log.
			LOGGER.error(e.getMessage(), e); // NOSONAR
			throw new AliseException(e.getMessage(), e);
		}

		// The value is narrowed to int to serve as the switch selector; for example, a value of 6
		// selects terminalEntfernen.
		switch ((int)txamk.getAmKonfigurationTyp()) {
		case 0:
			terminalStatusDeAktivieren(txamk);
			break;
		case 5:
			terminalAnlegen(txamk);
			break;
		case 6:
			terminalEntfernen(txamk);
			break;
		case 7:
			terminalAendern(txamk);
			break;

		default:
			// Any other value, for example 3, is rejected as a check failure with message number
			// 107, and the raw value is included in the text.
			throw new AlisePruefungException(monitoring, 107L,
					"Die TXAMK-Transaktion mit dem amKonfigurationTyp = " + txamk.getAmKonfigurationTyp() + " ist von System nicht unterstützt.");
		}

	}

	/**
	 * Durchführung des DeAktivierung der Terminalgruppe.
	 *
	 * @param txamk
	 * @throws AlisePruefungException
	 */
	private void terminalStatusDeAktivieren(TXAMKType130 txamk) throws AlisePruefungException {

		try {
			// Unlike the other three handlers, this one calls the terminal group inventory rather
			// than the terminal inventory.
			terminalgruppenBestand.deActivateTerminalgruppenStatus(TXAMKTWrapper.create(txamk));
		} catch (AliseException e) {
			// The conversion keeps the service's message number and text but reports them as a
			// check failure bound to the current monitoring context.
			throw new AlisePruefungException(monitoring, e.getMeldungsNummer(), e.getMessage());
		}
	}

	/**
	 * Durchführung der Änderung des Terminals.
	 * 
	 * @param txamk
	 * @throws AlisePruefungException
	 */
	private void terminalAendern(TXAMKType130 txamk) throws AlisePruefungException {
		try {
			terminalBestand.editTerminalProduktspezifisch(TXAMKTWrapper.create(txamk));
		} catch (AliseException e) {
			throw new AlisePruefungException(monitoring, e.getMeldungsNummer(), e.getMessage());
		}

	}

	/**
	 * Durchführung der Entfernung des Terminals.
	 * 
	 * @param txamk
	 * @throws AlisePruefungException
	 */
	private void terminalEntfernen(TXAMKType130 txamk) throws AlisePruefungException {
		try {
			terminalBestand.delTerminalProduktspezifisch(TXAMKTWrapper.create(txamk));
		} catch (AliseException e) {
			throw new AlisePruefungException(monitoring, e.getMeldungsNummer(), e.getMessage());
		}

	}

	/**
	 * Durchführung des Anlegens des neuen Terminals.
	 * 
	 * @param txamk
	 * @throws AlisePruefungException
	 */
	private void terminalAnlegen(TXAMKType130 txamk) throws AlisePruefungException {
		try {
			terminalBestand.addTerminalProduktspezifisch(TXAMKTWrapper.create(txamk));
		} catch (AliseException e) {
			throw new AlisePruefungException(monitoring, e.getMeldungsNummer(), e.getMessage());
		}

	}

}
