/*
 * Holds the SAM sequence number that the parser reads as 4 unsigned bytes from element 0x8C, so
 * values up to 4294967295 fit the Long.
 */
package de.lorberex.parser.transaktionsdaten;

import java.io.Serializable;

/**
 * Ausgabedaten einer Berechtigung.
 */
public class AusgabeBerechtigung implements Serializable {

	private final Long berProdLogSAMSeqNummer;

	public AusgabeBerechtigung(Long berProdLogSAMSeqNummer) {
		this.berProdLogSAMSeqNummer = berProdLogSAMSeqNummer;
	}

	public Long getBerProdLogSAMSeqNummer() {
		return berProdLogSAMSeqNummer;
	}
}
