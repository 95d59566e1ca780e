/*
 * Decodes binary transaction data built with the VdvKaBytes helpers through the entry points the
 * program uses: ParsedObjectContainer on a whole message, ParserUtility with an extra tariff area
 * and its parser, and decodeFromArray at offset 2 for single blocks. Expected values are compared
 * as one space-joined string built by w, so one assertion covers a whole block and a mismatch
 * shows every field. Inputs are written inline, so each expected string can be matched against the
 * arguments position by position. Further tests check that each message type lands in its block's
 * transaction class and that the three tariff area parsers fill their objects.
 */
package de.lorberex.parser;

import static de.lorberex.parser.VdvKaBytes.*;
import static org.junit.Assert.*;

import de.lorberex.parser.taggedtypes.*;
import de.lorberex.parser.transaktionsdaten.*;
import de.lorberex.pvlight.schema.ITPBase;
import de.lorberex.pvlight.share.util.ParserUtility;

import java.util.GregorianCalendar;

import org.junit.Test;

import vdv.ka.ion._2.*;
import vdv.ka.kvp_dl_pv._2.*;
import vdv.ka.statber._1.*;

/** Binaerdaten je Nachricht ueber die Einstiege des Programms: ParsedObjectContainer, ParserUtility, decodeFromArray(data, 2) (AFMemCache) */
public class TransaktionsdatenDecodeTest {

	@Test
	public void ausgabetransaktionTxamber() throws Exception {
		// Traced against the assertion below: saeb(4660, 3405691582L, 815, 42, 3, 7, 258, 772)
		// gives permission 4660/3405691582, product 815/42, old status 3, new status 7, log
		// sequence 258 and sync 772; the 0x8C element gives 777777.
		byte[] daten = tlv(0xE1, saeb(4660, 3405691582L, 815, 42, 3, 7, 258, 772), allgemein(1, ZEIT), tlv(0x8C, num(777777, 4)));
		AusgabeTransaktion at = new ParsedObjectContainer(tx(TXAMBERType.class, "ausgabeTransaktionBerechtigung", daten)).getCastedTransaktion();

		StatusAenderungBerechtigung s = at.getStatusAenderungBerechtigung();
		assertEquals("4660/3405691582 815/42 3 7 258 772 777777", w(id(s.getBerechtigungID(), s.getEfmProduktID()), s.getAlterStatusCode(),
				s.getNeuerStatusCode(), s.getBerLogSeqNummer(), s.getBerSynchronNummer(), at.getAusgabeBerechtigung().getBerProdLogSAMSeqNummer()));
		AllgemeineTransaktion a = at.getAllgemeineTransaktion();
		// GregorianCalendar counts months from 0, so the month argument is one below the calendar
		// month.
		assertEquals(new GregorianCalendar(2024, 4, 17, 12, 30, 45).getTime(), a.getLogTransaktionsZeitpunkt().getTime());
		TerminalIDType t = a.getLogTerminalID();
		OrtIDType o = a.getLogTransaktionsOrtID();
		// Only the type code 1 comes from an argument here; the other header values come from the
		// allgemein helper itself.
		assertEquals("1 4711 VALUE_3 1234 99 70 VALUE_10 123456 703710 987654", w(a.getLogTransaktionsTypCode(), a.getLogTransaktionsOperatorID(),
				t.getTerminalTyp(), t.getTerminalOwnerID(), t.getTerminalNummer(), o.getOrtDomaeneID(), o.getOrtTyp(), o.getOrtNummer(),
				a.getLogNmTransaktionID().getSAMIDSamNummer(), a.getLogNmTransaktionID().getSamSequenznummer()));
		// AFMemCache.decideAF(TXABER)
		s = (StatusAenderungBerechtigung) ETicketDataTypes.StatusAenderungBerechtigung.get().decodeFromArray(daten, 2);
		assertEquals(Long.valueOf(42), s.getEfmProduktID().getProduktNummer());
	}

	@Test
	public void fahrttransaktionTxeberMitWebTeil() throws Exception {
		// tarif(250, 19, 1, 5, 3, 4, ...) gives price 250, VAT 19, the accompanying type VALUE_1,
		// then 5, 3 and 4; the three extra numbers become the web fields 1000, 250 and 750.
		byte[] daten = tlv(0xE4, allgemein(14, ZEIT), aft(34, 5555, 815, 43, 3), tarif(250, 19, 1, 5, 3, 4, num(1000, 4), num(250, 4), num(750, 2)));
		Fahrttransaktion ft = new ParsedObjectContainer(tx(TXEBERType.class, "fahrttransaktion", daten)).getCastedTransaktion();

		AllgemeineFahrttransaktionsdaten f = ft.getAllgemeineFahrttransaktionsdaten();
		assertEquals("34/5555 815/43 3", w(id(f.getBerBerechtigungID(), f.getProdProduktID()), f.getBerLogSeqNummer()));
		WebProduktspezifischerTeil p = (WebProduktspezifischerTeil) ft.getProduktspezifischerTeil();
		assertEquals("250 19 VALUE_1 5 3 4 1000 250 750", w(p.getAfbLogLeistungsPreis(), p.getAfbLogMehrwersteuer(), p.getAfbLogMithnahme1().getMitnahmeTyp(),
				p.getAfbLogDynamischerRabattParameter(), p.getAfbLogFahrgasttypCode(), p.getAfbLogVerkehrsmittelartCode(),
				p.getWebLogAufbuchung(), p.getWebLogAbbuchung(), p.getWebLogWertVerbleibend()));

		// AFMemCache.decideAF(TXEBER): Typcode und Produkt, beide ab offset 2 gesucht
		assertEquals(14, ((AllgemeineTransaktionsdaten) ETicketDataTypes.AllgemeineTransaktionsdaten.get().decodeFromArray(daten, 2)).getLogTransaktionsTypCode());
		assertEquals(Long.valueOf(43), ((AllgemeineFahrttransaktionsdaten) ETicketDataTypes.AllgemeineFahrttransaktionsdaten.get()
				.decodeFromArray(daten, 2)).getProdProduktID().getProduktNummer());
	}

	/** wie BinaerdatenStrukturGutschriftMeldenPobPebPruefung */
	@Test
	public void belastungstransaktionTxgkoMitPobTeil() throws Exception {
		// The 0x8E element carries the charge amount 1999, which appears last in the expected
		// string.
		byte[] daten = tlv(0xE5, allgemein(17, ZEIT), aft(35, 6666, 815, 44, 9), tlv(0x8E, num(1999, 4)), tarif(300, 7, 2, 0, 1, 2));
		TXGKOType tx = tx(TXGKOType.class, "belastungstransaktionBerechtigung", daten);
		// Goes through ParserUtility with the message's raw transaction data, not through
		// ParsedObjectContainer.
		BelastungsTransaktion bt = ParserUtility.createParsedObjectContainer(tx.getBelastungstransaktionBerechtigung().getTransaktionsdaten(),
				ETicketDataTypes.BelastungTransaktion_Berechtigung.get(), null, null, null).getCastedTransaktion();

		BelastungstransaktionDaten d = bt.getBelastungsTransaktionDaten();
		assertEquals("35/6666 815/44 9 1999", w(id(d.getBerBerechtigungID(), d.getProdProduktID()), d.getBerLogSeqNummer(), d.getBerLogBelasungBetrag()));
		PobPebProduktspezifischerTeil p = (PobPebProduktspezifischerTeil) bt.getProduktspezifischerTeil();
		assertEquals("300 7 VALUE_2 1 2", w(p.getAfbLogLeistungsPreis(), p.getAfbLogMehrwersteuer(), p.getAfbLogMithnahme1().getMitnahmeTyp(),
				p.getAfbLogFahrgasttypCode(), p.getAfbLogVerkehrsmittelartCode()));
	}

	@Test
	public void einzahlungsbelegTxlpeb() throws Exception {
		// The 0x8F element in order: KVP 36, permission 7777, organisation 815, product 45, log
		// sequence 11, amount 2500.
		byte[] daten = tlv(0xE6, allgemein(20, ZEIT), tlv(0x8F, num(36, 2), num(7777, 4), num(815, 2), num(45, 2), num(11, 2), num(2500, 4)));
		EinzahlungsbelegBerechtigung eb = new ParsedObjectContainer(tx(TXLPEBType.class, "einzahlungsbelegBerechtigung", daten)).getCastedTransaktion();

		EinzahlungsbelegDaten d = eb.getEinzahlungsbelegDaten();
		// There is no product-specific part, so w renders it as null.
		assertEquals("36/7777 815/45 11 2500 null", w(id(d.getBerBerechtigungID(), d.getProdProduktID()), d.getBerLogSeqNummer(),
				d.getBerLogEinzahlungsBelegBetrag(), eb.getProduktspezifischerTeil()));
		d = (EinzahlungsbelegDaten) ETicketDataTypes.EinzahlungsbelegDaten.get().decodeFromArray(daten, 2);
		assertEquals(Long.valueOf(45), d.getProdProduktID().getProduktNummer());
	}

	/** Jede weitere Nachricht des generischen Wegs (ParserServiceImpl) landet im Decoder ihres Blocks; Elemente in beliebiger Reihenfolge */
	@Test
	public void weitereNachrichtenNutzenIhrenBlock() throws Exception {
		// kopf and s appear in both orders below, showing that element order within a block does
		// not matter.
		byte[] kopf = allgemein(1, ZEIT), s = saeb(1, 2, 815, 42, 0, 1, 1, 1);
		byte[] fahrt = tlv(0xE4, aft(1, 2, 815, 43, 1), kopf), belastung = tlv(0xE5, kopf, aft(1, 2, 815, 44, 1), tlv(0x8E, num(1, 4)));
		assertEquals(AusgabeTransaktion.class, parse(TXASTBERType.class, "ausgabeTransaktionBerechtigung", ausgabe()));
		assertEquals(TransaktionRuecknahmeBerechtigung.class, parse(TXRBERType.class, "ruecknahmeTransaktionBerechtigung", tlv(0xE2, s, kopf)));
		assertEquals(TransaktionRuecknahmeBerechtigung.class, parse(TXRSTBERType.class, "ruecknahmeTransaktionBerechtigung", tlv(0xE2, kopf, s)));
		assertEquals(SperrTransaktionBerechtigungen.class, parse(vdv.ka.kose.attachments._2.TXNLBERType.class, "sperrtransaktionBerechtigung", tlv(0xE3, s, kopf)));
		assertEquals(SperrTransaktionBerechtigungen.class, parse(TXSNAWBReqType.class, "sperrtransaktionBerechtigung", tlv(0xE3, kopf, s)));
		assertEquals(Fahrttransaktion.class, parse(TXESTBERType.class, "fahrttransaktion", fahrt));
		assertEquals(Fahrttransaktion.class, parse(TXAENBERType.class, "fahrttransaktion", fahrt));
		assertEquals(BelastungsTransaktion.class, parse(TXBEWEBKOKVPType.class, "belastungstransaktionBerechtigung", belastung));
		assertEquals(BelastungsTransaktion.class, parse(TXGWEBType.class, "belastungstransaktionBerechtigung", belastung));
		// TXAEBER: der Tarifbereich (POB/PEB) wird geprueft (Ablehnung siehe BinaerdatenFehlerTest), dazu die Fahrttransaktion; TXQBERLN hat keine Binaerdaten
		assertEquals(Fahrttransaktion.class, parse(TXAEBERType.class, "berechtigungTarifbereich", tarif(1, 1, 1, 1, 1, 1), "fahrttransaktion", fahrt));
		// Without binary data getTransaktion returns null, so parse returns null.
		assertNull(parse(TXQBERLNType.class));
	}

	@Test
	public void tarifbereichNrwKa() throws Exception {
		// The ASCII part is split at spaces into ticket parts, six words giving six parts.
		StatischerProduktspezifischerTeilBerechtigungNrwKa n = berechtigung(new StatischerProduktspezifischerTeilBerechtigungNrwKaParser(),
				tlv(0x85, b(1, 0x19, 0x85, 0x07, 0x14), ascii("EZ R123456 010124-310124 DE Mustermann Bemerkung")));
		assertEquals(new GregorianCalendar(1985, 6, 14).getTime(), n.getKundeGeburtsdatum().getTime());
		assertEquals("1 [EZ, R123456, 010124-310124, DE, Mustermann, Bemerkung]", w(n.getKundeGeschlecht(), n.getBerTicketteilNrw().getTicketParts()));
		// 0xFF und 00000000 = nicht angegeben
		n = berechtigung(new StatischerProduktspezifischerTeilBerechtigungNrwKaParser(), tlv(0x85, b(0xFF, 0, 0, 0, 0), ascii("EZ")));
		// Both gender and birth date come back null.
		assertEquals("null null", w(n.getKundeGeschlecht(), n.getKundeGeburtsdatum()));
	}

	@Test
	public void tarifbereichTlv() throws Exception {
		StatischerProduktspezifischerTeilBerechtigungTlv t = berechtigung(new StatischerProduktspezifischerTeilBerechtigungTlvParser(), tlv(0x85,
				tlv(0xDA, b(1, 2, 3, 1, 2, 0, 3, 1), num(250, 3), num(19, 2), b(1), num(42, 3)), tlv(0xDB, b(2, 0x20, 0x00, 0x02, 0x29), ascii("Erika")),
				tlv(0xD7, b(1), ascii("ABC123")), tlv(0xDD, num(100, 2), num(815, 2)), tlv(0xDC, b(1), num(815, 2), num(1, 3), num(2, 3)), tlv(0xDC, b(2), num(816, 2))));
		GrundlegendeDaten g = t.getGrundlegendeDaten();
		assertEquals("1 2 VALUE_3 VALUE_2 3 1", w(g.getBerBezahlArt(), g.getEfsFahrgastTyp(), g.getEfsMitnahme1().getMitnahmeTyp(),
				g.getEfsMitnahme2().getMitnahmeTyp(), g.getEfsVerkehrsmittelKategorie(), g.getEfsServiceKlasse()));
		assertEquals(new GregorianCalendar(2000, 1, 29).getTime(), t.getFahrgast().getEfsFahrgastGeburtsdatum().getTime());
		Liste l0 = t.getListen().get(0), l1 = t.getListen().get(1);
		assertEquals("2 1 ABC123 100 815 1 815 2 816", w(t.getFahrgast().getEfsFahrgastGeschlecht(), t.getIdentifikationsMedium().getEfsIdentifikationsmediumtyp(),
				t.getIdentifikationsMedium().getEfsIdentifikationsmediumnummer(), t.getLinie().getOrgIdDl(), t.getLinie().getOrgIdPv(),
				l0.getTypDefinition(), l0.getOrganisationsId(), l1.getTypDefinition(), l1.getOrganisationsId()));
		// The first list's area IDs stay raw bytes: the two 3-byte numbers concatenated.
		assertArrayEquals(cat(num(1, 3), num(2, 3)), l0.getListeFlaechenIds());
	}

	@Test
	public void tarifbereichEfs() throws Exception {
		// One place entry with domain 0, type 1 and number 0, used for all three via places; it is
		// why via place 3 reads VALUE_1.
		byte[] via = cat(num(0, 2), b(1), num(0, 3));
		// After the leading bytes come start place 70/10/123456, target place 71/9/654321, the
		// three via places, VAT 19 and price 12345.
		StatischerProduktspezifischerTeilBerechtigungEFS e = berechtigung(new StatischerProduktspezifischerTeilBerechtigungEFSParser(), tlv(0x85,
				b(1, 2, 3, 4, 1, 5, 0, 6, 2), cat(num(70, 2), b(10), num(123456, 3)), cat(num(71, 2), b(9), num(654321, 3)), via, via, via, num(19, 2), num(12345, 3)));
		assertEquals("1 2 3 VALUE_4 VALUE_5 6 2 19 12345", w(e.getBezahlArt(), e.getFahrgastTyp(), e.getFahrgastGeschlecht(), e.getMitnahme1().getMitnahmeTyp(),
				e.getMitnahme2().getMitnahmeTyp(), e.getVerkehrsmittelKategorie(), e.getServiceKlasse(), e.getMehrwertsteuer(), e.getPreis()));
		OrtIDType z = e.getZielortID();
		assertEquals("71 VALUE_9 654321 VALUE_10 VALUE_1", w(z.getOrtDomaeneID(), z.getOrtTyp(), z.getOrtNummer(), e.getStartortID().getOrtTyp(), e.getViaortID3().getOrtTyp()));
	}

	/** wie BinaerdatenStrukturPruefung{NrwKa,Tlv,EFS}: ParserUtility mit Ausgabetransaktion und Tarifbereich einer TXABER */
	@SuppressWarnings("unchecked")
	private static <T> T berechtigung(DecodeEncode parser, byte[] tarifbereich) throws Exception {
		TXABERType tx = tx(TXABERType.class, "ausgabeTransaktionBerechtigung", ausgabe(), "berechtigungTarifbereich", tarifbereich);
		ParsedObjectContainer poc = ParserUtility.createParsedObjectContainer(tx.getAusgabeTransaktionBerechtigung().getTransaktionsdaten(),
				ETicketDataTypes.Ausgabetransaktion_Berechtigung.get(), tx.getBerechtigungTarifbereich(), parser, null);
		assertTrue(poc.getTransaktion() instanceof AusgabeTransaktion);
		return (T) poc.getCastBerechtigung();
	}

	/**
	 * Builds the message from field/data pairs and returns the class of its decoded transaction,
	 * or null if none was decoded.
	 */
	private static Class<?> parse(Class<? extends ITPBase> type, Object... feldUndDaten) throws Exception {
		Transaktion t = new ParsedObjectContainer(tx(type, feldUndDaten)).getTransaktion();
		return t == null ? null : t.getClass();
	}

	/**
	 * Formats as KVP/permission organisation/product, e.g. 4660/3405691582 815/42.
	 */
	private static String id(BerechtigungIDType b, EFMProduktIDType p) {
		return b.getKvpID() + "/" + b.getBerechtigungNummer() + " " + p.getOrganisationID() + "/" + p.getProduktNummer();
	}

	/**
	 * Joins values with single spaces, with no leading space; null values appear as null through
	 * StringBuilder.append(Object).
	 */
	private static String w(Object... werte) {
		StringBuilder s = new StringBuilder();
		for (Object o : werte) {
			s.append(s.length() == 0 ? "" : " ").append(o);
		}
		return s.toString();
	}
}
