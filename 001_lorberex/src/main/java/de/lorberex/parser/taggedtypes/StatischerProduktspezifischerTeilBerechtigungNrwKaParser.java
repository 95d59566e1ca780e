package de.lorberex.parser.taggedtypes;

import de.lorberex.parser.DecodeEncode;
import de.lorberex.parser.exceptions.PvParserException;
import de.lorberex.parser.transaktionsdaten.BerTicketteilNrw;
import de.lorberex.parser.transaktionsdaten.StatischerProduktspezifischerTeilBerechtigungNrwKa;

import java.util.Calendar;

/**
 * berechtigungTarifbereich nach NRW-KA, Tag 0x85, L >= 5: kundeGeschlecht 1 (0xFF = nicht angegeben),
 * kundeGeburtsdatum 4 (BCD JJJJMMTT, 00000000 = nicht angegeben), berTicketteilNrw Text bis zum Ende
 * (Tickettyp, Raumnummer/Preisstufe, Gueltigkeit TTMMJJ-TTMMJJ, Zusaetze, Name, Bemerkung; je ein Leerzeichen dazwischen).
 */
public class StatischerProduktspezifischerTeilBerechtigungNrwKaParser implements DecodeEncode {

	private static final int NICHT_ANGEGEBEN = 0xFF;

	@Override
	public StatischerProduktspezifischerTeilBerechtigungNrwKa decodeFromArray(byte[] data, int offset)
			throws PvParserException {
		TlvElement e = TlvElement.expect(data, offset, TagOfDataType.Tarifbereich);
		int geschlecht = e.intNumber(1);
		Calendar geburtsdatum = e.bcdDatum();
		return new StatischerProduktspezifischerTeilBerechtigungNrwKa(geschlecht == NICHT_ANGEGEBEN ? null : geschlecht,
				geburtsdatum, new BerTicketteilNrw(e.asciiRest()));
	}
}
