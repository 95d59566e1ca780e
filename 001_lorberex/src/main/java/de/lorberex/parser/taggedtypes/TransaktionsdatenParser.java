package de.lorberex.parser.taggedtypes;

import de.lorberex.parser.exceptions.PvParserException;
import de.lorberex.parser.exceptions.PvParserTagNotInArrayException;
import de.lorberex.parser.transaktionsdaten.AllgemeineFahrttransaktionsdaten;
import de.lorberex.parser.transaktionsdaten.AllgemeineTransaktion;
import de.lorberex.parser.transaktionsdaten.AusgabeBerechtigung;
import de.lorberex.parser.transaktionsdaten.AusgabeTransaktion;
import de.lorberex.parser.transaktionsdaten.BelastungsTransaktion;
import de.lorberex.parser.transaktionsdaten.BelastungstransaktionDaten;
import de.lorberex.parser.transaktionsdaten.EinzahlungsbelegBerechtigung;
import de.lorberex.parser.transaktionsdaten.EinzahlungsbelegDaten;
import de.lorberex.parser.transaktionsdaten.Fahrttransaktion;
import de.lorberex.parser.transaktionsdaten.GeneralProduktspezifischerTeil;
import de.lorberex.parser.transaktionsdaten.PobPebProduktspezifischerTeil;
import de.lorberex.parser.transaktionsdaten.SperrTransaktionBerechtigungen;
import de.lorberex.parser.transaktionsdaten.StatusAenderungBerechtigung;
import de.lorberex.parser.transaktionsdaten.TransaktionRuecknahmeBerechtigung;
import de.lorberex.parser.transaktionsdaten.WebProduktspezifischerTeil;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import vdv.ka.kvp_dl_pv._2.MitnahmeType;

/**
 * Decoder der Transaktionsdaten-Bloecke und ihrer Datenelemente.
 * Ein Block ist Tag, Laenge L (1 Byte) und L Bytes Inhalt; der Inhalt ist eine Folge von
 * Datenelementen (Tag, Laenge, Inhalt) in beliebiger Reihenfolge. Ein im Block nicht vorgesehenes
 * Tag und ein fehlendes Pflichtelement ergeben PvParserTagNotInArrayException; eine Laenge ueber
 * das Ende der Daten hinaus PvParserLengthException; Elemente fester Groesse muessen genau die
 * angegebene Laenge haben. Zahlen sind vorzeichenlos Big-Endian (Groessen in Bytes).
 */
public final class TransaktionsdatenParser {

	/** Laenge des produktspezifischen Teils aus POB/PEB */
	private static final int LAENGE_POB_PEB = 0x0C;
	/** Laenge des produktspezifischen Teils aus WEB */
	private static final int LAENGE_WEB = 0x16;

	private TransaktionsdatenParser() {
	}

	/**
	 * Ausgabetransaktion Berechtigung: 0xE1 L, darin Pflicht 0x8B StatusAenderungBerechtigung,
	 * 0x8A AllgemeineTransaktionsdaten, 0x8C AusgabeBerechtigung (ueblich in dieser Reihenfolge).
	 */
	public static AusgabeTransaktion ausgabetransaktion(byte[] data, int offset) throws PvParserException {
		Map<TagOfDataType, TlvElement> e = block(data, offset, TagOfDataType.Ausgabetransaktion_Berechtigung,
				TagOfDataType.StatusAenderungBerechtigung, TagOfDataType.AllgemeineTransaktionsdaten,
				TagOfDataType.AusgabeBerechtigung);
		return new AusgabeTransaktion(allgemeineTransaktion(pflicht(e, TagOfDataType.AllgemeineTransaktionsdaten)),
				statusAenderungBerechtigung(pflicht(e, TagOfDataType.StatusAenderungBerechtigung)),
				ausgabeBerechtigung(pflicht(e, TagOfDataType.AusgabeBerechtigung)));
	}

	/**
	 * Ruecknahmetransaktion Berechtigung: 0xE2 L, darin Pflicht 0x8B StatusAenderungBerechtigung,
	 * 0x8A AllgemeineTransaktionsdaten.
	 */
	public static TransaktionRuecknahmeBerechtigung ruecknahmetransaktion(byte[] data, int offset) throws PvParserException {
		Map<TagOfDataType, TlvElement> e = block(data, offset, TagOfDataType.Ruecknahmetransaktion_Berechtigung,
				TagOfDataType.StatusAenderungBerechtigung, TagOfDataType.AllgemeineTransaktionsdaten);
		return new TransaktionRuecknahmeBerechtigung(
				allgemeineTransaktion(pflicht(e, TagOfDataType.AllgemeineTransaktionsdaten)),
				statusAenderungBerechtigung(pflicht(e, TagOfDataType.StatusAenderungBerechtigung)));
	}

	/**
	 * Sperrtransaktion Berechtigung: 0xE3 L, darin Pflicht 0x8B StatusAenderungBerechtigung,
	 * 0x8A AllgemeineTransaktionsdaten.
	 */
	public static SperrTransaktionBerechtigungen sperrtransaktion(byte[] data, int offset) throws PvParserException {
		Map<TagOfDataType, TlvElement> e = block(data, offset, TagOfDataType.Sperrtransaktion_Berechtigung,
				TagOfDataType.StatusAenderungBerechtigung, TagOfDataType.AllgemeineTransaktionsdaten);
		return new SperrTransaktionBerechtigungen(
				allgemeineTransaktion(pflicht(e, TagOfDataType.AllgemeineTransaktionsdaten)),
				statusAenderungBerechtigung(pflicht(e, TagOfDataType.StatusAenderungBerechtigung)));
	}

	/**
	 * Fahrttransaktion: 0xE4 L, darin Pflicht 0x8A AllgemeineTransaktionsdaten,
	 * 0x8D AllgemeineFahrttransaktionsdaten; optional 0x85 produktspezifischer Teil.
	 */
	public static Fahrttransaktion fahrttransaktion(byte[] data, int offset) throws PvParserException {
		Map<TagOfDataType, TlvElement> e = block(data, offset, TagOfDataType.Fahrttransaktion,
				TagOfDataType.AllgemeineTransaktionsdaten, TagOfDataType.AllgemeineFahrttransaktionsdaten,
				TagOfDataType.Tarifbereich);
		return new Fahrttransaktion(allgemeineTransaktion(pflicht(e, TagOfDataType.AllgemeineTransaktionsdaten)),
				allgemeineFahrttransaktionsdaten(pflicht(e, TagOfDataType.AllgemeineFahrttransaktionsdaten)),
				produktspezifischerTeil(e.get(TagOfDataType.Tarifbereich)));
	}

	/**
	 * Belastungstransaktion Berechtigung: 0xE5 L, darin Pflicht 0x8A AllgemeineTransaktionsdaten,
	 * 0x8D AllgemeineFahrttransaktionsdaten (Berechtigung, Produkt, berLogSeqNummer),
	 * 0x8E BelastungstransaktionDaten; optional 0x85 produktspezifischer Teil.
	 */
	public static BelastungsTransaktion belastungstransaktion(byte[] data, int offset) throws PvParserException {
		Map<TagOfDataType, TlvElement> e = block(data, offset, TagOfDataType.Belastungstransaktion_Berechtigung,
				TagOfDataType.AllgemeineTransaktionsdaten, TagOfDataType.AllgemeineFahrttransaktionsdaten,
				TagOfDataType.BelastungstransaktionDaten, TagOfDataType.Tarifbereich);
		AllgemeineFahrttransaktionsdaten aft = allgemeineFahrttransaktionsdaten(
				pflicht(e, TagOfDataType.AllgemeineFahrttransaktionsdaten));
		return new BelastungsTransaktion(allgemeineTransaktion(pflicht(e, TagOfDataType.AllgemeineTransaktionsdaten)),
				belastungstransaktionDaten(aft, pflicht(e, TagOfDataType.BelastungstransaktionDaten)),
				produktspezifischerTeil(e.get(TagOfDataType.Tarifbereich)));
	}

	/**
	 * Einzahlungsbeleg Berechtigung: 0xE6 L, darin Pflicht 0x8A AllgemeineTransaktionsdaten,
	 * 0x8F EinzahlungsbelegDaten; optional 0x85 produktspezifischer Teil.
	 */
	public static EinzahlungsbelegBerechtigung einzahlungsbeleg(byte[] data, int offset) throws PvParserException {
		Map<TagOfDataType, TlvElement> e = block(data, offset, TagOfDataType.Einzahlungsbeleg_Berechtigung,
				TagOfDataType.AllgemeineTransaktionsdaten, TagOfDataType.EinzahlungsbelegDaten, TagOfDataType.Tarifbereich);
		return new EinzahlungsbelegBerechtigung(
				allgemeineTransaktion(pflicht(e, TagOfDataType.AllgemeineTransaktionsdaten)),
				einzahlungsbelegDaten(pflicht(e, TagOfDataType.EinzahlungsbelegDaten)),
				produktspezifischerTeil(e.get(TagOfDataType.Tarifbereich)));
	}

	/**
	 * AllgemeineTransaktionsdaten, Tag 0x8A, L = 28: logTransaktionsTypCode 1,
	 * logTransaktionsZeitpunkt 7 (BCD JJJJMMTThhmmss), logTransaktionsOperatorID 2,
	 * logTerminalID (terminalTyp 1, terminalOwnerID 2, terminalNummer 2),
	 * logTransaktionsOrtID (ortDomaeneID 2, ortTyp 1, ortNummer 3),
	 * logNmTransaktionID (samidSamNummer 3, samSequenznummer 4).
	 */
	public static AllgemeineTransaktion allgemeineTransaktion(TlvElement e) throws PvParserException {
		AllgemeineTransaktion at = new AllgemeineTransaktion(e.number(1), e.bcdZeitpunkt(), e.number(2),
				e.terminalID(), e.ortID(), e.nmTransaktionID());
		e.done();
		return at;
	}

	/**
	 * StatusAenderungBerechtigung, Tag 0x8B, L = 16: berechtigungID (kvpID 2, berechtigungNummer 4),
	 * efmProduktID (organisationID 2, produktNummer 2), alterStatusCode 1, neuerStatusCode 1,
	 * berLogSeqNummer 2, berSynchronNummer 2.
	 */
	public static StatusAenderungBerechtigung statusAenderungBerechtigung(TlvElement e) throws PvParserException {
		StatusAenderungBerechtigung s = new StatusAenderungBerechtigung(e.berechtigungID(), e.produktID(),
				e.intNumber(1), e.intNumber(1), e.intNumber(2), (short) e.number(2));
		e.done();
		return s;
	}

	/** AusgabeBerechtigung, Tag 0x8C, L = 4: berProdLogSAMSeqNummer 4. */
	public static AusgabeBerechtigung ausgabeBerechtigung(TlvElement e) throws PvParserException {
		AusgabeBerechtigung a = new AusgabeBerechtigung(e.number(4));
		e.done();
		return a;
	}

	/**
	 * AllgemeineFahrttransaktionsdaten, Tag 0x8D, L = 18: berBerechtigungID (kvpID 2,
	 * berechtigungNummer 4), prodProduktID (organisationID 2, produktNummer 2), berLogSeqNummer 2,
	 * berLogFahrtID (fahrtBetreiberID 2, fahrtNummer 4).
	 */
	public static AllgemeineFahrttransaktionsdaten allgemeineFahrttransaktionsdaten(TlvElement e) throws PvParserException {
		AllgemeineFahrttransaktionsdaten a = new AllgemeineFahrttransaktionsdaten(e.berechtigungID(), e.produktID(),
				e.intNumber(2), e.fahrtID());
		e.done();
		return a;
	}

	/**
	 * BelastungstransaktionDaten, Tag 0x8E, L = 4: berLogBelastungBetrag 4; Berechtigung, Produkt
	 * und berLogSeqNummer kommen aus den AllgemeineFahrttransaktionsdaten des Blocks.
	 */
	static BelastungstransaktionDaten belastungstransaktionDaten(AllgemeineFahrttransaktionsdaten aft, TlvElement e)
			throws PvParserException {
		BelastungstransaktionDaten b = new BelastungstransaktionDaten(aft.getBerBerechtigungID(), aft.getProdProduktID(),
				aft.getBerLogSeqNummer(), e.intNumber(4));
		e.done();
		return b;
	}

	/**
	 * EinzahlungsbelegDaten, Tag 0x8F, L = 16: berBerechtigungID (kvpID 2, berechtigungNummer 4),
	 * prodProduktID (organisationID 2, produktNummer 2), berLogSeqNummer 2, berLogEinzahlungsBelegBetrag 4.
	 */
	public static EinzahlungsbelegDaten einzahlungsbelegDaten(TlvElement e) throws PvParserException {
		EinzahlungsbelegDaten d = new EinzahlungsbelegDaten(e.berechtigungID(), e.produktID(), e.intNumber(2),
				e.intNumber(4));
		e.done();
		return d;
	}

	/**
	 * Produktspezifischer Teil (Tarifparameter), Tag 0x85, L = 0x0C (POB/PEB) oder 0x16 (WEB):
	 * afbLogLeistungsPreis 4, afbLogMehrwersteuer 2, afbLogMithnahme1 (mitnahmeTyp 1, mitnahmeAnzahl 1),
	 * afbLogDynamischerRabattParameter 2, afbLogFahrgasttypCode 1, afbLogVerkehrsmittelartCode 1;
	 * nur WEB dazu: webLogAufbuchung 4, webLogAbbuchung 4, webLogWertVerbleibend 2. null, wenn e null ist.
	 */
	public static GeneralProduktspezifischerTeil produktspezifischerTeil(TlvElement e) throws PvParserException {
		if (e == null) {
			return null;
		}
		if (e.length() != LAENGE_POB_PEB && e.length() != LAENGE_WEB) {
			throw new PvParserException("Produktspezifischer Teil: Laenge " + e.length() + ", erwartet " + LAENGE_POB_PEB
					+ " (POB/PEB) oder " + LAENGE_WEB + " (WEB)");
		}
		int preis = e.intNumber(4);
		int mwst = e.intNumber(2);
		MitnahmeType mitnahme = e.mitnahme();
		long rabatt = e.number(2);
		long fahrgasttyp = e.number(1);
		long verkehrsmittelart = e.number(1);
		GeneralProduktspezifischerTeil p = e.length() == LAENGE_POB_PEB
				? new PobPebProduktspezifischerTeil(preis, mwst, mitnahme, rabatt, fahrgasttyp, verkehrsmittelart)
				: new WebProduktspezifischerTeil(preis, mwst, mitnahme, rabatt, fahrgasttyp, verkehrsmittelart,
						e.intNumber(4), e.intNumber(4), e.intNumber(2));
		e.done();
		return p;
	}

	/** Liest den Block mit dem Tag an offset und ordnet seine Elemente ihren Tags zu. */
	private static Map<TagOfDataType, TlvElement> block(byte[] data, int offset, TagOfDataType blockTag,
			TagOfDataType... erlaubt) throws PvParserException {
		List<TagOfDataType> erlaubteTags = Arrays.asList(erlaubt);
		Map<TagOfDataType, TlvElement> elemente = new EnumMap<TagOfDataType, TlvElement>(TagOfDataType.class);
		for (TlvElement kind : TlvElement.expect(data, offset, blockTag).children()) {
			TagOfDataType tag = TagOfDataType.findByTag(kind.getTag());
			if (!erlaubteTags.contains(tag)) {
				throw new PvParserTagNotInArrayException(kind.getTag());
			}
			elemente.put(tag, kind);
		}
		return elemente;
	}

	private static TlvElement pflicht(Map<TagOfDataType, TlvElement> elemente, TagOfDataType tag)
			throws PvParserTagNotInArrayException {
		TlvElement e = elemente.get(tag);
		if (e == null) {
			throw new PvParserTagNotInArrayException(tag.getTag());
		}
		return e;
	}
}
