/*
 * Immutable holder for the decoded 0x8D element of a Fahrt- or Belastungstransaktion block:
 * authorization ID, product ID, log sequence number and trip ID, all set once in the constructor.
 * TransaktionsdatenParser builds it from the 18-byte element. For a Belastungstransaktion it
 * copies the first three values into BelastungstransaktionDaten.
 */
package de.lorberex.parser.transaktionsdaten;

import java.io.Serializable;

import vdv.ka.ion._2.BerechtigungIDType;
import vdv.ka.ion._2.EFMProduktIDType;
import vdv.ka.kvp_dl_pv._2.FahrtIDType;

/**
 * Allgemeine Daten einer Fahrt- oder Belastungstransaktion.
 */
public class AllgemeineFahrttransaktionsdaten implements Serializable {

	private final BerechtigungIDType berBerechtigungID;
	private final EFMProduktIDType prodProduktID;
	/**
	 * Read from 2 unsigned bytes, so it ranges from 0 to 65535.
	 */
	private final int berLogSeqNummer;
	private final FahrtIDType berLogFahrtID;

	public AllgemeineFahrttransaktionsdaten(BerechtigungIDType berBerechtigungID, EFMProduktIDType prodProduktID,
			int berLogSeqNummer, FahrtIDType berLogFahrtID) {
		this.berBerechtigungID = berBerechtigungID;
		this.prodProduktID = prodProduktID;
		this.berLogSeqNummer = berLogSeqNummer;
		this.berLogFahrtID = berLogFahrtID;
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

	public FahrtIDType getBerLogFahrtID() {
		return berLogFahrtID;
	}
}
