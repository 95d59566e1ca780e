package de.lorberex.parser.taggedtypes;

import de.lorberex.parser.exceptions.PvParserTagNotInArrayException;

/**
 * Die Tags der binaeren VDV-KA-Datenelemente.
 */
public enum TagOfDataType {
	// Bloecke der Transaktionsdaten (Binaerfelder der Nachrichten)
	Ausgabetransaktion_Berechtigung(0xE1),
	Ruecknahmetransaktion_Berechtigung(0xE2),
	Sperrtransaktion_Berechtigung(0xE3),
	Fahrttransaktion(0xE4),
	Belastungstransaktion_Berechtigung(0xE5),
	Einzahlungsbeleg_Berechtigung(0xE6),
	// Datenelemente im Inhalt der Bloecke
	AllgemeineTransaktionsdaten(0x8A),
	StatusAenderungBerechtigung(0x8B),
	AusgabeBerechtigung(0x8C),
	AllgemeineFahrttransaktionsdaten(0x8D),
	BelastungstransaktionDaten(0x8E),
	EinzahlungsbelegDaten(0x8F),
	/** berechtigungTarifbereich (statischer Teil) und produktspezifischer Teil (Tarifparameter) */
	Tarifbereich(0x85),
	// Elemente im TLV-EFS-Tarifbereich
	GrundlegendeDaten(0xDA),
	FahrgastTlv(0xDB),
	Liste(0xDC),
	Identifikationsmedium(0xD7),
	Linie(0xDD);

	private final byte tag;

	TagOfDataType(int tag) {
		this.tag = (byte) tag;
	}

	public byte getTag() {
		return tag;
	}

	/** Das Datenelement zum Tag; ein unbekanntes Tag ergibt PvParserTagNotInArrayException. */
	public static TagOfDataType findByTag(byte tag) throws PvParserTagNotInArrayException {
		for (TagOfDataType t : values()) {
			if (t.tag == tag) {
				return t;
			}
		}
		throw new PvParserTagNotInArrayException(tag);
	}
}
