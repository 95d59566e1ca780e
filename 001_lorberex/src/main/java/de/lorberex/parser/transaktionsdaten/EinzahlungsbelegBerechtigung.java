/*
 * Result of an Einzahlungsbeleg block (0xE6): header, the 0x8F deposit data and an optional
 * product-specific part, which is null when the block carries no 0x85 element.
 */
package de.lorberex.parser.transaktionsdaten;

/**
 * Einzahlungsbeleg Berechtigung (TXLPEB).
 */
public class EinzahlungsbelegBerechtigung extends Transaktion {

	private final EinzahlungsbelegDaten einzahlungsbelegDaten;

	public EinzahlungsbelegBerechtigung(AllgemeineTransaktion allgemeineTransaktion,
			EinzahlungsbelegDaten einzahlungsbelegDaten, GeneralProduktspezifischerTeil produktspezifischerTeil) {
		super(allgemeineTransaktion, produktspezifischerTeil);
		this.einzahlungsbelegDaten = einzahlungsbelegDaten;
	}

	public EinzahlungsbelegDaten getEinzahlungsbelegDaten() {
		return einzahlungsbelegDaten;
	}
}
