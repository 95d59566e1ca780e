/*
 * Blocking transaction for an entitlement: general transaction data plus one status change, from
 * which the entitlement ID is taken.
 */
package de.lorberex.parser.transaktionsdaten;

import vdv.ka.ion._2.BerechtigungIDType;

/**
 * Sperrtransaktion Berechtigung (TXNLBER, TXSNAWB).
 */
public class SperrTransaktionBerechtigungen extends TransaktionBerechtigung {

	private final StatusAenderungBerechtigung statusAenderungBerechtigung;

	public SperrTransaktionBerechtigungen(AllgemeineTransaktion allgemeineTransaktion,
			StatusAenderungBerechtigung statusAenderungBerechtigung) {
		// Passes no product-specific part, so getProduktspezifischerTeil returns null for blocking
		// transactions.
		super(allgemeineTransaktion, null);
		this.statusAenderungBerechtigung = statusAenderungBerechtigung;
	}

	public StatusAenderungBerechtigung getStatusAenderungBerechtigung() {
		return statusAenderungBerechtigung;
	}

	@Override
	public BerechtigungIDType getBerechtigungIDType() {
		// Requires a non-null status change; with null this throws a NullPointerException.
		return statusAenderungBerechtigung.getBerechtigungID();
	}
}
