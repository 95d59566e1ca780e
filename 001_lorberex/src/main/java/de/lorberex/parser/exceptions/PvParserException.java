package de.lorberex.parser.exceptions;

/**
 * Fehler beim Parsen der binaeren Transaktionsdaten; der Meldungscode ist,
 * wenn gesetzt, der Ablehnungsgrund der TXA.
 */
public class PvParserException extends PVLightException {

	private static final long serialVersionUID = 1L;

	private final Long meldungsCode;

	public PvParserException(String message) {
		this(message, (Long) null);
	}

	public PvParserException(String message, Long meldungsCode) {
		super(message);
		this.meldungsCode = meldungsCode;
	}

	public PvParserException(String message, Throwable cause) {
		super(message, cause);
		this.meldungsCode = null;
	}

	public Long getMeldungsCode() {
		return meldungsCode;
	}
}
