/*
 * Product-specific part from WEB sources: the six common values go to
 * GeneralProduktspezifischerTeil, and three booking values are added on top, set once and only
 * read afterwards.
 */
package de.lorberex.parser.transaktionsdaten;

import vdv.ka.kvp_dl_pv._2.MitnahmeType;

/**
 * Produktspezifischer Teil aus WEB (Herkunft 2): zusaetzlich Auf-/Abbuchung und verbleibender Wert.
 */
public class WebProduktspezifischerTeil extends GeneralProduktspezifischerTeil {

	/**
	 * The credit and debit amounts are primitive ints, so both are always present and default to
	 * whatever the caller passes, such as zero.
	 */
	private final int webLogAufbuchung;
	private final int webLogAbbuchung;
	/**
	 * Integer, unlike the two bookings, so a missing remaining value is null.
	 */
	private final Integer webLogWertVerbleibend;

	public WebProduktspezifischerTeil(Integer afbLogLeistungsPreis, Integer afbLogMehrwersteuer,
			MitnahmeType afbLogMithnahme1, long afbLogDynamischerRabattParameter, long afbLogFahrgasttypCode,
			long afbLogVerkehrsmittelartCode, int webLogAufbuchung, int webLogAbbuchung, Integer webLogWertVerbleibend) {
		// The superclass gets the first six arguments unchanged; only the last three are stored
		// here.
		super(afbLogLeistungsPreis, afbLogMehrwersteuer, afbLogMithnahme1, afbLogDynamischerRabattParameter,
				afbLogFahrgasttypCode, afbLogVerkehrsmittelartCode);
		this.webLogAufbuchung = webLogAufbuchung;
		this.webLogAbbuchung = webLogAbbuchung;
		this.webLogWertVerbleibend = webLogWertVerbleibend;
	}

	public int getWebLogAufbuchung() {
		return webLogAufbuchung;
	}

	public int getWebLogAbbuchung() {
		return webLogAbbuchung;
	}

	public Integer getWebLogWertVerbleibend() {
		return webLogWertVerbleibend;
	}
}
