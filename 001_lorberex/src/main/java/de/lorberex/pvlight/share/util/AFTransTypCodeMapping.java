package de.lorberex.pvlight.share.util;

/**
 * Tarifvariante einer Fahrttransaktion nach ihrem logTransaktionsTypCode; dritter
 * Schluessel des AFMapping. Unbekannte Codes ergeben Standard.
 */
public enum AFTransTypCodeMapping {
	Standard(),
	Kontrolle(13),
	Kontobelastung_DL(14),
	WEB_WE_Aufladung(15);

	private final int[] logTransaktionsTypCodes;

	AFTransTypCodeMapping(int... logTransaktionsTypCodes) {
		this.logTransaktionsTypCodes = logTransaktionsTypCodes;
	}

	public static AFTransTypCodeMapping findMapping(int logTransaktionsTypCode) {
		for (AFTransTypCodeMapping mapping : values()) {
			for (int code : mapping.logTransaktionsTypCodes) {
				if (code == logTransaktionsTypCode) {
					return mapping;
				}
			}
		}
		return Standard;
	}
}
