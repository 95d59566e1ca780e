package de.lorberex.pvlight.exceptions;

import de.lorberex.pvlight.dataaccess.model.Monitoring;

/**
 * Allgemeiner fachlicher Fehler (z.B. keine Berechtigung gefunden), beantwortet wie eine Pruefung.
 */
public class AllgemeineException extends PruefungException {

	private static final long serialVersionUID = 1L;

	public AllgemeineException(Monitoring monitoring, int meldung, long transAblehnungsGrund, String information) {
		super(monitoring, meldung, transAblehnungsGrund, information);
	}
}
