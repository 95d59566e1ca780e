/*
 * Revocation transaction for an entitlement: general transaction data plus one status change,
 * which also supplies the entitlement ID.
 */
package de.lorberex.parser.transaktionsdaten;

import vdv.ka.ion._2.BerechtigungIDType;

/**
 * Ruecknahmetransaktion Berechtigung (TXRBER, TXRMBER, TXRSTBER).
 */
public class TransaktionRuecknahmeBerechtigung extends TransaktionBerechtigung {

	private final StatusAenderungBerechtigung statusAenderungBerechtigung;

	public TransaktionRuecknahmeBerechtigung(AllgemeineTransaktion allgemeineTransaktion,
			StatusAenderungBerechtigung statusAenderungBerechtigung) {
		// Passes no product-specific part, so getProduktspezifischerTeil returns null for
		// revocations.
		super(allgemeineTransaktion, null);
		this.statusAenderungBerechtigung = statusAenderungBerechtigung;
	}

	public StatusAenderungBerechtigung getStatusAenderungBerechtigung() {
		return statusAenderungBerechtigung;
	}

	@Override
	public BerechtigungIDType getBerechtigungIDType() {
		// Requires a non-null status change; otherwise the call fails with a NullPointerException.
		return statusAenderungBerechtigung.getBerechtigungID();
	}
}
