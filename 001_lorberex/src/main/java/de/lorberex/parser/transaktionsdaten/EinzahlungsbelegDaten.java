/*
 * Decoded 16-byte element 0x8F of an Einzahlungsbeleg block. The parser reads authorization ID (6
 * bytes), product ID (4), sequence number (2) and amount (4) in that order. Unlike
 * BelastungstransaktionDaten, all four values come from this one element.
 */
package de.lorberex.parser.transaktionsdaten;

import java.io.Serializable;

import vdv.ka.ion._2.BerechtigungIDType;
import vdv.ka.ion._2.EFMProduktIDType;

/**
 * Daten eines Einzahlungsbelegs.
 */
public class EinzahlungsbelegDaten implements Serializable {

	private final BerechtigungIDType berBerechtigungID;
	private final EFMProduktIDType prodProduktID;
	/**
	 * Read from 2 unsigned bytes, so it ranges from 0 to 65535.
	 */
	private final int berLogSeqNummer;
	private final int berLogEinzahlungsBelegBetrag;

	public EinzahlungsbelegDaten(BerechtigungIDType berBerechtigungID, EFMProduktIDType prodProduktID,
			int berLogSeqNummer, int berLogEinzahlungsBelegBetrag) {
		this.berBerechtigungID = berBerechtigungID;
		this.prodProduktID = prodProduktID;
		this.berLogSeqNummer = berLogSeqNummer;
		this.berLogEinzahlungsBelegBetrag = berLogEinzahlungsBelegBetrag;
	}

	public BerechtigungIDType getBerBerechtigungID() {
		return berBerechtigungID;
	}

	public EFMProduktIDType getProdProduktID() {
		return prodProduktID;
	}

	public int getBerLogSeqNummer() {
		return berLogSeqNummer;
	}

	public int getBerLogEinzahlungsBelegBetrag() {
		return berLogEinzahlungsBelegBetrag;
	}
}
