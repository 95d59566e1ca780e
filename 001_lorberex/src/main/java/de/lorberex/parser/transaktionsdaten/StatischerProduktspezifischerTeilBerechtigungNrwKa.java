/*
 * Static product-specific part in the NRW-KA layout: the customer's sex and birth date plus a
 * ticket part, stored once and read through getters.
 */
package de.lorberex.parser.transaktionsdaten;

import java.util.Calendar;

/**
 * Statischer produktspezifischer Teil nach NRW-KA (NRW_KA_EFS): Ticketteil und Kundendaten.
 */
public class StatischerProduktspezifischerTeilBerechtigungNrwKa extends StatischerProduktspezifischerTeil {

	/**
	 * Uses Integer rather than int so that a missing value can be represented as null.
	 */
	private final Integer kundeGeschlecht;
	private final Calendar kundeGeburtsdatum;
	private final BerTicketteilNrw berTicketteilNrw;

	/**
	 * The Calendar is stored by reference, so the caller must not change it after construction.
	 */
	public StatischerProduktspezifischerTeilBerechtigungNrwKa(Integer kundeGeschlecht, Calendar kundeGeburtsdatum,
			BerTicketteilNrw berTicketteilNrw) {
		this.kundeGeschlecht = kundeGeschlecht;
		this.kundeGeburtsdatum = kundeGeburtsdatum;
		this.berTicketteilNrw = berTicketteilNrw;
	}

	public Integer getKundeGeschlecht() {
		return kundeGeschlecht;
	}

	public Calendar getKundeGeburtsdatum() {
		return kundeGeburtsdatum;
	}

	public BerTicketteilNrw getBerTicketteilNrw() {
		return berTicketteilNrw;
	}
}
