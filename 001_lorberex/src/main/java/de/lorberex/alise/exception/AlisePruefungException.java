package de.lorberex.alise.exception;

import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.exceptions.PruefungException;

/**
 * Fachliche ALISE-Prüfung fehlgeschlagen: die Meldungsnummer ist Meldung und Ablehnungsgrund der TXA.
 */
public class AlisePruefungException extends PruefungException {

	private static final long serialVersionUID = 1L;

	public AlisePruefungException(Monitoring monitoring, long meldungsNummer, String information) {
		super(monitoring, (int) meldungsNummer, meldungsNummer, information);
	}
}
