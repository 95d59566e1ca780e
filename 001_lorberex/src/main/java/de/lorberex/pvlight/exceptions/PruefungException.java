/*
 * Exception for a failed business check. It carries what the error handling needs: the monitoring
 * record, a message code and the rejection reason for the TXA. The information text also serves as
 * the exception message.
 */
package de.lorberex.pvlight.exceptions;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.Monitoring;

/**
 * Fachliche Pruefung fehlgeschlagen: fuehrt zu Meldung und TXA mit Ablehnungsgrund.
 */
public class PruefungException extends PVLightException {

	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so a deserialized exception returns null from getMonitoring.
	 */
	private final transient Monitoring monitoring;
	private final int meldung;
	private final long transAblehnungsGrund;
	private final String information;

	public PruefungException(Monitoring monitoring, int meldung, long transAblehnungsGrund, String information) {
		// Delegates with a null cause.
		this(monitoring, meldung, transAblehnungsGrund, information, null);
	}

	public PruefungException(Monitoring monitoring, int meldung, long transAblehnungsGrund, String information,
			Throwable cause) {
		super(information, cause);
		this.monitoring = monitoring;
		this.meldung = meldung;
		this.transAblehnungsGrund = transAblehnungsGrund;
		this.information = information;
	}

	public Monitoring getMonitoring() {
		return monitoring;
	}

	/** Meldungscode fuer das Meldewesen */
	public Integer getMeldung() {
		// The primitive field is autoboxed, so the returned Integer is never null.
		return meldung;
	}

	/** Ablehnungsgrund der TXA */
	public long getTransAblehnungsGrund() {
		return transAblehnungsGrund;
	}

	public String getInformation() {
		return information;
	}
}
