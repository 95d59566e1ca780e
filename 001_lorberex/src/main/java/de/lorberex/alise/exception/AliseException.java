/*
 * Checked ALISE exception carrying a numeric message number next to the text. Every constructor
 * without a number stores 0, so 0 means no specific number.
 */
package de.lorberex.alise.exception;

/**
 * Fehler im ALISE-Teil; die Meldungsnummer (z.B. 12001) wird bei fachlichen Fehlern als Ablehnungsgrund weitergegeben.
 */
public class AliseException extends Exception {

	private static final long serialVersionUID = 1L;

	private final long meldungsNummer;

	public AliseException(String message) {
		this(0L, message, null);
	}

	public AliseException(String message, Throwable cause) {
		this(0L, message, cause);
	}

	/**
	 * The message comes from the Throwable(cause) constructor, which means cause.toString() when
	 * the cause is non-null.
	 */
	public AliseException(Throwable cause) {
		super(cause);
		this.meldungsNummer = 0L;
	}

	public AliseException(long meldungsNummer, String message) {
		this(meldungsNummer, message, null);
	}

	/**
	 * All other constructors except the cause-only one end here.
	 */
	public AliseException(long meldungsNummer, String message, Throwable cause) {
		super(message, cause);
		this.meldungsNummer = meldungsNummer;
	}

	public long getMeldungsNummer() {
		return meldungsNummer;
	}
}
