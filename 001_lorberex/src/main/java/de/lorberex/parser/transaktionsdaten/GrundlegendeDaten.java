/*
 * Holds the basic data of the TLV-EFS tariff area as an immutable value: the payment type, the
 * passenger type, two Mitnahme entries, the transport category and the service class. All of them
 * are set once in the constructor and only read afterwards.
 */
package de.lorberex.parser.transaktionsdaten;

import java.io.Serializable;

import vdv.ka.kvp_dl_pv._2.MitnahmeType;

/**
 * Grundlegende Daten des TLV-EFS-Tarifbereichs.
 */
public class GrundlegendeDaten implements Serializable {

	private final long berBezahlArt;
	private final long efsFahrgastTyp;
	private final MitnahmeType efsMitnahme1;
	private final MitnahmeType efsMitnahme2;
	private final long efsVerkehrsmittelKategorie;
	private final long efsServiceKlasse;

	/**
	 * Stores every argument exactly as passed. Neither Mitnahme parameter is checked, so either
	 * can be null and comes back as null from its getter.
	 */
	public GrundlegendeDaten(long berBezahlArt, long efsFahrgastTyp, MitnahmeType efsMitnahme1,
			MitnahmeType efsMitnahme2, long efsVerkehrsmittelKategorie, long efsServiceKlasse) {
		this.berBezahlArt = berBezahlArt;
		this.efsFahrgastTyp = efsFahrgastTyp;
		this.efsMitnahme1 = efsMitnahme1;
		this.efsMitnahme2 = efsMitnahme2;
		this.efsVerkehrsmittelKategorie = efsVerkehrsmittelKategorie;
		this.efsServiceKlasse = efsServiceKlasse;
	}

	public long getBerBezahlArt() {
		return berBezahlArt;
	}

	public long getEfsFahrgastTyp() {
		return efsFahrgastTyp;
	}

	public MitnahmeType getEfsMitnahme1() {
		return efsMitnahme1;
	}

	public MitnahmeType getEfsMitnahme2() {
		return efsMitnahme2;
	}

	public long getEfsVerkehrsmittelKategorie() {
		return efsVerkehrsmittelKategorie;
	}

	public long getEfsServiceKlasse() {
		return efsServiceKlasse;
	}
}
