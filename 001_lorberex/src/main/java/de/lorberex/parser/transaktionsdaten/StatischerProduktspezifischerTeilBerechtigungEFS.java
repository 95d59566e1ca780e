/*
 * Static product-specific part in the EFS layout, kept as immutable fields. It holds payment,
 * passenger and transport codes, up to five place IDs (start, destination, three via places), VAT
 * and price, all set in one constructor and only read afterwards.
 */
package de.lorberex.parser.transaktionsdaten;

import vdv.ka.ion._2.OrtIDType;
import vdv.ka.kvp_dl_pv._2.MitnahmeType;

/**
 * Statischer produktspezifischer Teil nach EFS (Referenz_EFS_Statisch).
 */
public class StatischerProduktspezifischerTeilBerechtigungEFS extends StatischerProduktspezifischerTeil {

	private final long bezahlArt;
	private final long fahrgastTyp;
	/**
	 * Kept as a primitive int, so an absent value cannot be told apart from zero here, unlike the
	 * object-typed place and Mitnahme fields.
	 */
	private final int fahrgastGeschlecht;
	private final MitnahmeType mitnahme1;
	private final MitnahmeType mitnahme2;
	private final long verkehrsmittelKategorie;
	private final long serviceKlasse;
	private final OrtIDType startortID;
	private final OrtIDType zielortID;
	/**
	 * The three via places are separate fields, not a list; unused ones are simply whatever the
	 * caller passed, for example null.
	 */
	private final OrtIDType viaortID1;
	private final OrtIDType viaortID2;
	private final OrtIDType viaortID3;
	private final int mehrwertsteuer;
	private final int preis;

	/**
	 * Fourteen positional parameters, several of the same type: swapping two OrtIDType or two long
	 * arguments still compiles and silently mixes up the fields, so the call order start,
	 * destination, via 1 to 3 must be kept. The superclass is built through its no-argument
	 * constructor.
	 */
	public StatischerProduktspezifischerTeilBerechtigungEFS(long bezahlArt, long fahrgastTyp, int fahrgastGeschlecht,
			MitnahmeType mitnahme1, MitnahmeType mitnahme2, long verkehrsmittelKategorie, long serviceKlasse,
			OrtIDType startortID, OrtIDType zielortID, OrtIDType viaortID1, OrtIDType viaortID2, OrtIDType viaortID3,
			int mehrwertsteuer, int preis) {
		this.bezahlArt = bezahlArt;
		this.fahrgastTyp = fahrgastTyp;
		this.fahrgastGeschlecht = fahrgastGeschlecht;
		this.mitnahme1 = mitnahme1;
		this.mitnahme2 = mitnahme2;
		this.verkehrsmittelKategorie = verkehrsmittelKategorie;
		this.serviceKlasse = serviceKlasse;
		this.startortID = startortID;
		this.zielortID = zielortID;
		this.viaortID1 = viaortID1;
		this.viaortID2 = viaortID2;
		this.viaortID3 = viaortID3;
		this.mehrwertsteuer = mehrwertsteuer;
		this.preis = preis;
	}

	public long getBezahlArt() {
		return bezahlArt;
	}

	public long getFahrgastTyp() {
		return fahrgastTyp;
	}

	public int getFahrgastGeschlecht() {
		return fahrgastGeschlecht;
	}

	public MitnahmeType getMitnahme1() {
		return mitnahme1;
	}

	public MitnahmeType getMitnahme2() {
		return mitnahme2;
	}

	public long getVerkehrsmittelKategorie() {
		return verkehrsmittelKategorie;
	}

	public long getServiceKlasse() {
		return serviceKlasse;
	}

	public OrtIDType getStartortID() {
		return startortID;
	}

	public OrtIDType getZielortID() {
		return zielortID;
	}

	public OrtIDType getViaortID1() {
		return viaortID1;
	}

	public OrtIDType getViaortID2() {
		return viaortID2;
	}

	public OrtIDType getViaortID3() {
		return viaortID3;
	}

	public int getMehrwertsteuer() {
		return mehrwertsteuer;
	}

	public int getPreis() {
		return preis;
	}
}
