/*
 * Debit data of a Belastungstransaktion. Only the amount comes from the 4-byte element 0x8E. The
 * parser copies authorization ID, product ID and sequence number from the same block's 0x8D
 * element, so they match its trip data. Fields are final and set once.
 */
package de.lorberex.parser.transaktionsdaten;

import java.io.Serializable;

import vdv.ka.ion._2.BerechtigungIDType;
import vdv.ka.ion._2.EFMProduktIDType;

/**
 * Daten einer Belastungstransaktion.
 */
public class BelastungstransaktionDaten implements Serializable {

	private final BerechtigungIDType berBerechtigungID;
	private final EFMProduktIDType prodProduktID;
	private final int berLogSeqNummer;
	/**
	 * Filled from element 0x8E alone; the other three fields are taken from 0x8D.
	 */
	private final int berLogBelasungBetrag;

	public BelastungstransaktionDaten(BerechtigungIDType berBerechtigungID, EFMProduktIDType prodProduktID,
			int berLogSeqNummer, int berLogBelasungBetrag) {
		this.berBerechtigungID = berBerechtigungID;
		this.prodProduktID = prodProduktID;
		this.berLogSeqNummer = berLogSeqNummer;
		this.berLogBelasungBetrag = berLogBelasungBetrag;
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

	public int getBerLogBelasungBetrag() {
		return berLogBelasungBetrag;
	}
}
