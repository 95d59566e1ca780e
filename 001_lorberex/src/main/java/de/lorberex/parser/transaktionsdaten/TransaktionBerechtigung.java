package de.lorberex.parser.transaktionsdaten;

import vdv.ka.ion._2.BerechtigungIDType;

/**
 * Transaktion zu einer Berechtigung (Ausgabe, Ruecknahme, Sperrung, Fahrt).
 */
public abstract class TransaktionBerechtigung extends Transaktion {

	protected TransaktionBerechtigung(AllgemeineTransaktion allgemeineTransaktion,
			GeneralProduktspezifischerTeil produktspezifischerTeil) {
		super(allgemeineTransaktion, produktspezifischerTeil);
	}

	/** Die Berechtigung, auf die sich die Transaktion bezieht */
	public abstract BerechtigungIDType getBerechtigungIDType();
}
