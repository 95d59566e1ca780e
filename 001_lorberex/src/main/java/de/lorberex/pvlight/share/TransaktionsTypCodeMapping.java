package de.lorberex.pvlight.share;

/**
 * transTransaktionsTyp des ION-Kopfes der von PV Light erzeugten Transaktionen.
 */
public enum TransaktionsTypCodeMapping {
	TXBEKODL(70L),
	TXEBER_In_Out_Buchen_WEB(71L),
	TXSNAWB_Sperrung(72L),
	TXSNAWB_Entsperrung(73L);

	private final long code;

	TransaktionsTypCodeMapping(long code) {
		this.code = code;
	}

	public long getCode() {
		return code;
	}
}
