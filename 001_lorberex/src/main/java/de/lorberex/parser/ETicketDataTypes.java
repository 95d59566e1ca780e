package de.lorberex.parser;

import de.lorberex.parser.taggedtypes.TagOfDataType;
import de.lorberex.parser.taggedtypes.TlvElement;
import de.lorberex.parser.taggedtypes.TransaktionsdatenParser;

/**
 * Die Decoder der binaeren VDV-KA-Daten (Layouts siehe TransaktionsdatenParser).
 * Bloecke erwarten ihr Tag an offset; Datenelemente werden ab offset in der Elementfolge gesucht.
 */
public enum ETicketDataTypes {
	/** Block 0xE1 → AusgabeTransaktion */
	Ausgabetransaktion_Berechtigung(TransaktionsdatenParser::ausgabetransaktion),
	/** Block 0xE2 → TransaktionRuecknahmeBerechtigung */
	Ruecknahmetransaktion_Berechtigung(TransaktionsdatenParser::ruecknahmetransaktion),
	/** Block 0xE3 → SperrTransaktionBerechtigungen */
	Sperrtransaktion_Berechtigung(TransaktionsdatenParser::sperrtransaktion),
	/** Block 0xE4 → Fahrttransaktion */
	Fahrttransaktion(TransaktionsdatenParser::fahrttransaktion),
	/** Block 0xE5 → BelastungsTransaktion */
	BelastungTransaktion_Berechtigung(TransaktionsdatenParser::belastungstransaktion),
	/** Block 0xE6 → EinzahlungsbelegBerechtigung */
	Einzahlungsbeleg_Berechtigung(TransaktionsdatenParser::einzahlungsbeleg),
	/** Element 0x85 an offset → Pob/Peb- oder WebProduktspezifischerTeil (nach der Laenge) */
	ProduktspezifischerTeil((data, offset) -> TransaktionsdatenParser
			.produktspezifischerTeil(TlvElement.expect(data, offset, TagOfDataType.Tarifbereich))),
	/** Element 0x8B → StatusAenderungBerechtigung */
	StatusAenderungBerechtigung((data, offset) -> TransaktionsdatenParser
			.statusAenderungBerechtigung(TlvElement.find(data, offset, TagOfDataType.StatusAenderungBerechtigung))),
	/** Element 0x8A → AllgemeineTransaktion (ist eine vdv.ka.kvp_dl_pv._2.AllgemeineTransaktionsdaten) */
	AllgemeineTransaktionsdaten((data, offset) -> TransaktionsdatenParser
			.allgemeineTransaktion(TlvElement.find(data, offset, TagOfDataType.AllgemeineTransaktionsdaten))),
	/** Element 0x8D → AllgemeineFahrttransaktionsdaten */
	AllgemeineFahrttransaktionsdaten((data, offset) -> TransaktionsdatenParser.allgemeineFahrttransaktionsdaten(
			TlvElement.find(data, offset, TagOfDataType.AllgemeineFahrttransaktionsdaten))),
	/** Element 0x8F → EinzahlungsbelegDaten */
	EinzahlungsbelegDaten((data, offset) -> TransaktionsdatenParser
			.einzahlungsbelegDaten(TlvElement.find(data, offset, TagOfDataType.EinzahlungsbelegDaten)));

	private final DecodeEncode decoder;

	ETicketDataTypes(DecodeEncode decoder) {
		this.decoder = decoder;
	}

	public DecodeEncode get() {
		return decoder;
	}
}
