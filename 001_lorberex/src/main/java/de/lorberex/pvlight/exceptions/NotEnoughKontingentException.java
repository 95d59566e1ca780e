/*
 * Exception that carries the message code, the remaining quota and the quota record involved, so a
 * caller can report the shortfall without looking these up again.
 */
package de.lorberex.pvlight.exceptions;

import de.lorberex.pvlight.dataaccess.model.KryptogrammKeyKontingent;

/**
 * Das Kontingent eines SAM-Schluessels reicht fuer das angeforderte Nutzungslimit nicht aus.
 */
public class NotEnoughKontingentException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int errorCode;
	private final long leftKontingent;
	/**
	 * Transient, so this record is dropped when the exception is serialized, and a deserialized
	 * copy returns null for it.
	 */
	private final transient KryptogrammKeyKontingent kryptogrammKeyKontingent;

	public NotEnoughKontingentException(String message, int errorCode, long leftKontingent,
			KryptogrammKeyKontingent kryptogrammKeyKontingent) {
		super(message);
		this.errorCode = errorCode;
		this.leftKontingent = leftKontingent;
		this.kryptogrammKeyKontingent = kryptogrammKeyKontingent;
	}

	/** Meldungscode */
	public int getErrorCode() {
		return errorCode;
	}

	public long getLeftKontingent() {
		return leftKontingent;
	}

	public KryptogrammKeyKontingent getKryptogrammKeyKontingent() {
		return kryptogrammKeyKontingent;
	}
}
