package de.lorberex.parser.taggedtypes;

import de.lorberex.parser.DecodeEncode;
import de.lorberex.parser.exceptions.PvParserException;
import de.lorberex.parser.exceptions.PvParserTagNotInArrayException;
import de.lorberex.parser.transaktionsdaten.FahrgastTlv;
import de.lorberex.parser.transaktionsdaten.GrundlegendeDaten;
import de.lorberex.parser.transaktionsdaten.IdentifikationsMedium;
import de.lorberex.parser.transaktionsdaten.Linie;
import de.lorberex.parser.transaktionsdaten.Liste;
import de.lorberex.parser.transaktionsdaten.StatischerProduktspezifischerTeilBerechtigungTlv;

import java.util.ArrayList;
import java.util.List;

/**
 * berechtigungTarifbereich als TLV-Folge, Tag 0x85 L, darin (jeweils optional, beliebige Reihenfolge):
 * <ul>
 * <li>0xDA GrundlegendeDaten, L = 17: berBezahlArt 1, efsFahrgastTyp 1, efsMitnahme1 (mitnahmeTyp 1,
 * mitnahmeAnzahl 1), efsMitnahme2 (mitnahmeTyp 1, mitnahmeAnzahl 1), efsVerkehrsmittelKategorie 1,
 * efsServiceKlasse 1, Preis 3, Mehrwertsteuer 2, Preisstufe 1, Produktnummer 3 (die letzten vier werden nicht ausgewertet)</li>
 * <li>0xDB FahrgastTlv, L >= 5: efsFahrgastGeschlecht 1, efsFahrgastGeburtsdatum 4 (BCD JJJJMMTT,
 * 00000000 = nicht angegeben), Name als Text bis zum Ende (nur auf Steuerzeichen geprueft)</li>
 * <li>0xD7 Identifikationsmedium, L >= 1: efsIdentifikationsmediumtyp 1 (als Dezimalzahl-Text),
 * efsIdentifikationsmediumnummer Text bis zum Ende (leer = nicht angegeben)</li>
 * <li>0xDD Linie, L = 4: orgIdDl 2, orgIdPv 2</li>
 * <li>0xDC Liste (mehrfach), L >= 3: typDefinition 1, organisationsId 2, listeFlaechenIds bis zum Ende (3-Byte-IDs)</li>
 * </ul>
 * Ein anderes Tag ergibt PvParserTagNotInArrayException.
 */
public class StatischerProduktspezifischerTeilBerechtigungTlvParser implements DecodeEncode {

	private static final int LAENGE_GRUNDLEGENDE_DATEN = 17;

	@Override
	public StatischerProduktspezifischerTeilBerechtigungTlv decodeFromArray(byte[] data, int offset)
			throws PvParserException {
		GrundlegendeDaten grundlegendeDaten = null;
		FahrgastTlv fahrgast = null;
		IdentifikationsMedium identifikationsMedium = null;
		Linie linie = null;
		List<Liste> listen = null;
		for (TlvElement e : TlvElement.expect(data, offset, TagOfDataType.Tarifbereich).children()) {
			if (e.is(TagOfDataType.GrundlegendeDaten)) {
				grundlegendeDaten = grundlegendeDaten(e);
			} else if (e.is(TagOfDataType.FahrgastTlv)) {
				fahrgast = new FahrgastTlv(e.intNumber(1), e.bcdDatum());
				e.asciiRest();
			} else if (e.is(TagOfDataType.Identifikationsmedium)) {
				String typ = String.valueOf(e.number(1));
				String nummer = e.asciiRest();
				identifikationsMedium = new IdentifikationsMedium(typ, nummer.isEmpty() ? null : nummer);
			} else if (e.is(TagOfDataType.Linie)) {
				linie = new Linie(e.intNumber(2), e.intNumber(2));
				e.done();
			} else if (e.is(TagOfDataType.Liste)) {
				if (listen == null) {
					listen = new ArrayList<Liste>();
				}
				listen.add(new Liste(e.intNumber(1), e.intNumber(2), e.rest()));
			} else {
				throw new PvParserTagNotInArrayException(e.getTag());
			}
		}
		return new StatischerProduktspezifischerTeilBerechtigungTlv(grundlegendeDaten, fahrgast, identifikationsMedium,
				linie, listen);
	}

	private static GrundlegendeDaten grundlegendeDaten(TlvElement e) throws PvParserException {
		if (e.length() != LAENGE_GRUNDLEGENDE_DATEN) {
			throw new PvParserException("GrundlegendeDaten: Laenge " + e.length() + ", erwartet " + LAENGE_GRUNDLEGENDE_DATEN);
		}
		GrundlegendeDaten gd = new GrundlegendeDaten(e.number(1), e.number(1), e.mitnahme(), e.mitnahme(), e.number(1),
				e.number(1));
		e.rest();
		return gd;
	}
}
