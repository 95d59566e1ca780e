/*
 * Result of a Belastungstransaktion block (0xE5): header, debit data and an optional
 * product-specific part that is null without element 0x85. The 0x8D trip data itself is not kept;
 * three of its values live on inside the debit data.
 */
package de.lorberex.parser.transaktionsdaten;

/**
 * Belastungstransaktion Berechtigung (TXBEWEBKOKVP, TXGKO, TXGWEB).
 */
public class BelastungsTransaktion extends Transaktion {

	private final BelastungstransaktionDaten belastungsTransaktionDaten;

	public BelastungsTransaktion(AllgemeineTransaktion allgemeineTransaktion,
			BelastungstransaktionDaten belastungsTransaktionDaten, GeneralProduktspezifischerTeil produktspezifischerTeil) {
		super(allgemeineTransaktion, produktspezifischerTeil);
		this.belastungsTransaktionDaten = belastungsTransaktionDaten;
	}

	public BelastungstransaktionDaten getBelastungsTransaktionDaten() {
		return belastungsTransaktionDaten;
	}
}
