/*
 * Product-specific part from POB/PEB sources; it holds nothing beyond the six values it passes up
 * to GeneralProduktspezifischerTeil.
 */
package de.lorberex.parser.transaktionsdaten;

import vdv.ka.kvp_dl_pv._2.MitnahmeType;

/**
 * Produktspezifischer Teil aus POB/PEB (Herkunft 1).
 */
public class PobPebProduktspezifischerTeil extends GeneralProduktspezifischerTeil {

	public PobPebProduktspezifischerTeil(Integer afbLogLeistungsPreis, Integer afbLogMehrwersteuer,
			MitnahmeType afbLogMithnahme1, long afbLogDynamischerRabattParameter, long afbLogFahrgasttypCode,
			long afbLogVerkehrsmittelartCode) {
		// Forwards all six arguments unchanged and in the same order, including the nullable price
		// and VAT values.
		super(afbLogLeistungsPreis, afbLogMehrwersteuer, afbLogMithnahme1, afbLogDynamischerRabattParameter,
				afbLogFahrgasttypCode, afbLogVerkehrsmittelartCode);
	}
}
