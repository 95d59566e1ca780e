/*
 * Static product-specific part made of TLV elements: basic data, passenger, identification medium,
 * line and a list of area lists. Each element is optional and arrives as null when it was absent
 * from the input, so readers must null-check every getter.
 */
package de.lorberex.parser.transaktionsdaten;

import java.util.List;

/**
 * Statischer produktspezifischer Teil als TLV-Folge (TLV_EFS); jedes Element kann fehlen (null).
 */
public class StatischerProduktspezifischerTeilBerechtigungTlv extends StatischerProduktspezifischerTeil {

	private final GrundlegendeDaten grundlegendeDaten;
	private final FahrgastTlv fahrgast;
	private final IdentifikationsMedium identifikationsMedium;
	private final Linie linie;
	/**
	 * Holds all area lists in input order; the list object is stored as passed, not copied.
	 */
	private final List<Liste> listen;

	/**
	 * No argument is checked, which is how absent TLV elements end up as null fields.
	 */
	public StatischerProduktspezifischerTeilBerechtigungTlv(GrundlegendeDaten grundlegendeDaten, FahrgastTlv fahrgast,
			IdentifikationsMedium identifikationsMedium, Linie linie, List<Liste> listen) {
		this.grundlegendeDaten = grundlegendeDaten;
		this.fahrgast = fahrgast;
		this.identifikationsMedium = identifikationsMedium;
		this.linie = linie;
		this.listen = listen;
	}

	public GrundlegendeDaten getGrundlegendeDaten() {
		return grundlegendeDaten;
	}

	public FahrgastTlv getFahrgast() {
		return fahrgast;
	}

	public IdentifikationsMedium getIdentifikationsMedium() {
		return identifikationsMedium;
	}

	public Linie getLinie() {
		return linie;
	}

	/** Die Listen-Elemente, null wenn keines vorhanden ist */
	public List<Liste> getListen() {
		return listen;
	}
}
