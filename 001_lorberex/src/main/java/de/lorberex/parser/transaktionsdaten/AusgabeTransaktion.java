/*
 * Result of an Ausgabetransaktion block (0xE1): header, status change and issue data, with no
 * product-specific part.
 */
package de.lorberex.parser.transaktionsdaten;

import vdv.ka.ion._2.BerechtigungIDType;

/**
 * Ausgabetransaktion Berechtigung (TXABER, TXAMBER, TXASTBER).
 */
public class AusgabeTransaktion extends TransaktionBerechtigung {

	private final StatusAenderungBerechtigung statusAenderungBerechtigung;
	private final AusgabeBerechtigung ausgabeBerechtigung;

	public AusgabeTransaktion(AllgemeineTransaktion allgemeineTransaktion,
			StatusAenderungBerechtigung statusAenderungBerechtigung, AusgabeBerechtigung ausgabeBerechtigung) {
		// Passes null as the product-specific part because the parser allows no 0x85 element in an
		// 0xE1 block.
		super(allgemeineTransaktion, null);
		this.statusAenderungBerechtigung = statusAenderungBerechtigung;
		this.ausgabeBerechtigung = ausgabeBerechtigung;
	}

	public StatusAenderungBerechtigung getStatusAenderungBerechtigung() {
		return statusAenderungBerechtigung;
	}

	public AusgabeBerechtigung getAusgabeBerechtigung() {
		return ausgabeBerechtigung;
	}

	/**
	 * The authorization ID comes from the status-change element, since this block has no 0x8D trip
	 * data; the parser treats that element as mandatory, so it is set on the parser path.
	 */
	@Override
	public BerechtigungIDType getBerechtigungIDType() {
		return statusAenderungBerechtigung.getBerechtigungID();
	}
}
