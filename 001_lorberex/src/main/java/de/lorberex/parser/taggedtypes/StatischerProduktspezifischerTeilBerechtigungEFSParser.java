package de.lorberex.parser.taggedtypes;

import de.lorberex.parser.DecodeEncode;
import de.lorberex.parser.exceptions.PvParserException;
import de.lorberex.parser.transaktionsdaten.StatischerProduktspezifischerTeilBerechtigungEFS;

/**
 * berechtigungTarifbereich nach EFS statisch, Tag 0x85, L = 44: bezahlArt 1, fahrgastTyp 1,
 * fahrgastGeschlecht 1, mitnahme1 (mitnahmeTyp 1, mitnahmeAnzahl 1), mitnahme2 (mitnahmeTyp 1,
 * mitnahmeAnzahl 1), verkehrsmittelKategorie 1, serviceKlasse 1, startortID, zielortID, viaortID1,
 * viaortID2, viaortID3 (je ortDomaeneID 2, ortTyp 1, ortNummer 3), mehrwertsteuer 2, preis 3.
 */
public class StatischerProduktspezifischerTeilBerechtigungEFSParser implements DecodeEncode {

	@Override
	public StatischerProduktspezifischerTeilBerechtigungEFS decodeFromArray(byte[] data, int offset)
			throws PvParserException {
		TlvElement e = TlvElement.expect(data, offset, TagOfDataType.Tarifbereich);
		StatischerProduktspezifischerTeilBerechtigungEFS spt = new StatischerProduktspezifischerTeilBerechtigungEFS(
				e.number(1), e.number(1), e.intNumber(1), e.mitnahme(), e.mitnahme(), e.number(1), e.number(1),
				e.ortID(), e.ortID(), e.ortID(), e.ortID(), e.ortID(), e.intNumber(2), e.intNumber(3));
		e.done();
		return spt;
	}
}
