/*
 * Abstract base of all parsed transactions: it pairs the general transaction data with an optional
 * product-specific part. Subclasses decide what to pass; the blocking and revocation transactions
 * pass null for the product-specific part.
 */
package de.lorberex.parser.transaktionsdaten;

import java.io.Serializable;

/**
 * Geparste Transaktionsdaten: allgemeine Transaktionsdaten und (falls vorhanden) der produktspezifische Teil.
 */
public abstract class Transaktion implements Serializable {

	private final AllgemeineTransaktion allgemeineTransaktion;
	/**
	 * May be null; readers must check it before use, since some subclasses never supply it.
	 */
	private final GeneralProduktspezifischerTeil produktspezifischerTeil;

	protected Transaktion(AllgemeineTransaktion allgemeineTransaktion, GeneralProduktspezifischerTeil produktspezifischerTeil) {
		this.allgemeineTransaktion = allgemeineTransaktion;
		this.produktspezifischerTeil = produktspezifischerTeil;
	}

	public AllgemeineTransaktion getAllgemeineTransaktion() {
		return allgemeineTransaktion;
	}

	public GeneralProduktspezifischerTeil getProduktspezifischerTeil() {
		return produktspezifischerTeil;
	}
}
