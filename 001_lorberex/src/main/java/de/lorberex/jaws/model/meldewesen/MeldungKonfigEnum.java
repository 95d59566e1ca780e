package de.lorberex.jaws.model.meldewesen;

/**
 * Meldungscodes, die ohne konfigurierte Meldung verwendet werden.
 */
public enum MeldungKonfigEnum {

	/** unbekannter Fehler */
	UNKNOWN(999);

	private final int code;

	MeldungKonfigEnum(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
