/*
 * Result of a Fahrttransaktion block (0xE4): header, the 0x8D trip data and an optional
 * product-specific part that is null without element 0x85.
 */
package de.lorberex.parser.transaktionsdaten;

import vdv.ka.ion._2.BerechtigungIDType;

/**
 * Fahrttransaktion (TXEBER, TXEMBER, TXESTBER, TXAENBER).
 */
public class Fahrttransaktion extends TransaktionBerechtigung {

	private final AllgemeineFahrttransaktionsdaten allgemeineFahrttransaktionsdaten;

	public Fahrttransaktion(AllgemeineTransaktion allgemeineTransaktion,
			AllgemeineFahrttransaktionsdaten allgemeineFahrttransaktionsdaten,
			GeneralProduktspezifischerTeil produktspezifischerTeil) {
		super(allgemeineTransaktion, produktspezifischerTeil);
		this.allgemeineFahrttransaktionsdaten = allgemeineFahrttransaktionsdaten;
	}

	public AllgemeineFahrttransaktionsdaten getAllgemeineFahrttransaktionsdaten() {
		return allgemeineFahrttransaktionsdaten;
	}

	/**
	 * The authorization ID is taken from the 0x8D trip data. The parser rejects a block without
	 * that element, so on that path this call does not meet a null field.
	 */
	@Override
	public BerechtigungIDType getBerechtigungIDType() {
		return allgemeineFahrttransaktionsdaten.getBerBerechtigungID();
	}
}
