/*
 * Marks a failed check on the recipient. It adds no state of its own and carries the same
 * monitoring, message code and rejection reason as PruefungException.
 */
package de.lorberex.pvlight.exceptions;

import de.lorberex.pvlight.dataaccess.model.Monitoring;

/**
 * Empfaenger einer Transaktion ist nicht PV Light.
 */
public class EmpfaengerException extends PruefungException {

	private static final long serialVersionUID = 1L;

	public EmpfaengerException(Monitoring monitoring, int meldung, long transAblehnungsGrund, String information) {
		super(monitoring, meldung, transAblehnungsGrund, information);
	}
}
