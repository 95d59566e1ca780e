/*
 * Feeds malformed binary transaction data to the parser and checks which exception results. Some
 * cases call ParsedObjectContainer, TagOfDataType or a decoder directly; others go through
 * ParserUtility.createParsedObjectContainer, whose PVLightException wraps the cause that ursache
 * returns. Each case starts from well-formed pieces built with the VdvKaBytes helpers and changes
 * one byte, one length or one element.
 */
package de.lorberex.parser;

import static de.lorberex.parser.VdvKaBytes.*;
import static org.junit.Assert.*;

import de.lorberex.parser.exceptions.*;
import de.lorberex.parser.taggedtypes.*;
import de.lorberex.pvlight.share.util.ParserUtility;

import java.util.Arrays;
import java.util.zip.DataFormatException;

import org.junit.Test;

import vdv.ka.kvp_dl_pv._2.TXABERType;
import vdv.ka.kvp_dl_pv._2.TXAEBERType;

/** Fehlerhafte Binaerdaten; die BinaerdatenStrukturPruefung*-Aktionen werten die Ursache aus ParserUtility aus (DataFormatException 222, sonst 203). */
public class BinaerdatenFehlerTest {

	/**
	 * Shared well-formed pieces that are never changed in place; cases that alter a byte build a
	 * fresh array first, e.g. ungueltigerCode calls allgemein again.
	 */
	private static final byte[] KOPF = allgemein(1, ZEIT), SAEB = saeb(1, 2, 815, 42, 0, 1, 1, 1), AB = tlv(0x8C, num(1, 4));

	@Test
	public void falschesOderUnbekanntesTag() throws Exception {
		// Only the first byte, the outer tag, is replaced; both entry points reject it.
		byte[] e2 = ausgabe();
		e2[0] = (byte) 0xE2;
		assertThrows(PvParserTagNotInArrayException.class, () -> new ParsedObjectContainer(tx(TXABERType.class, "ausgabeTransaktionBerechtigung", e2)));
		assertTrue(ursache(e2, null, null) instanceof PvParserTagNotInArrayException);
		// A single tag byte not in the table is rejected by the lookup alone.
		assertThrows(PvParserTagNotInArrayException.class, () -> TagOfDataType.findByTag((byte) 0x11)); // AFMemCache.checkTagAndLength
		// im Block nicht vorgesehenes Element, fehlendes Pflichtelement, fremdes Tag im TLV-Tarifbereich
		assertTrue(ursache(tlv(0xE1, SAEB, KOPF, AB, aft(1, 2, 3, 4, 5)), null, null) instanceof PvParserTagNotInArrayException);
		assertTrue(ursache(tlv(0xE1, SAEB, KOPF), null, null) instanceof PvParserTagNotInArrayException);
		assertTrue(ursache(ausgabe(), tlv(0x85, tlv(0xDE, b(1))), new StatischerProduktspezifischerTeilBerechtigungTlvParser()) instanceof PvParserTagNotInArrayException);
	}

	@Test
	public void laengeFalsch() throws Exception {
		byte[] zuLang = ausgabe();
		// The length byte at index 1 now claims one byte more than follows.
		zuLang[1]++;
		assertTrue(ursache(zuLang, null, null) instanceof PvParserLengthException);
		// Keeps the SAEB content but declares length 15: copyOfRange(2, 17) skips the tag and the
		// old length byte and takes the next 15 bytes.
		byte[] saeb15 = cat(b(0x8B, 15), Arrays.copyOfRange(SAEB, 2, 17));
		assertThrows(PvParserLengthException.class, () -> ETicketDataTypes.StatusAenderungBerechtigung.get().decodeFromArray(tlv(0xE1, saeb15, KOPF, AB), 2));
		// Element fester Groesse mit einem Byte zu viel; Tarifparameter weder 0x0C noch 0x16 lang (TXAEBER); GrundlegendeDaten nicht 17 lang
		assertEquals(PvParserException.class, ursache(tlv(0xE1, SAEB, KOPF, tlv(0x8C, num(1, 5))), null, null).getClass());
		assertEquals(PvParserException.class, assertThrows(PvParserException.class,
				() -> new ParsedObjectContainer(tx(TXAEBERType.class, "berechtigungTarifbereich", tlv(0x85, num(0, 16))))).getClass());
		assertEquals(PvParserException.class, ursache(ausgabe(), tlv(0x85, tlv(0xDA, b(1, 2, 1, 1, 1, 1, 1, 1))),
				new StatischerProduktspezifischerTeilBerechtigungTlvParser()).getClass());
	}

	@Test
	public void datenFehlen() throws Exception {
		// A message with no data fields yields the exception with code 203.
		assertEquals(Long.valueOf(203), assertThrows(PvParserException.class, () -> new ParsedObjectContainer(tx(TXABERType.class))).getMeldungsCode());
	}

	@Test
	public void datumUngueltig() throws Exception {
		// A timestamp that cannot form a valid date surfaces as DataFormatException, both in the
		// header and in the NRW tariff area.
		assertTrue(ursache(tlv(0xE1, SAEB, allgemein(1, b(0x20, 0x24, 0x13, 0x01, 0, 0, 0)), AB), null, null) instanceof DataFormatException);
		assertTrue(ursache(ausgabe(), tlv(0x85, b(1, 0x19, 0x8A, 1, 1), ascii("EZ")), new StatischerProduktspezifischerTeilBerechtigungNrwKaParser())
				instanceof DataFormatException);
	}

	@Test
	public void steuerzeichen() throws Exception {
		// A tab in the ASCII part is rejected with AsciiException.
		assertTrue(ursache(ausgabe(), tlv(0x85, b(1, 0, 0, 0, 0), ascii("EZ R1\t")), new StatischerProduktspezifischerTeilBerechtigungNrwKaParser()) instanceof AsciiException);
	}

	@Test
	public void ungueltigerCode() throws Exception {
		byte[] kopfOrtTyp11 = allgemein(1, ZEIT);
		// Only byte 19 of a fresh header is changed; the code value 11 is rejected with
		// IllegalArgumentException.
		kopfOrtTyp11[19] = 11;
		assertTrue(ursache(tlv(0xE1, SAEB, kopfOrtTyp11, AB), null, null) instanceof IllegalArgumentException);
	}

	/** Ursache der Exception aus ParserUtility.createParsedObjectContainer */
	private static Throwable ursache(byte[] td, byte[] tb, DecodeEncode berParser) {
		// td is parsed as an output transaction; tb and berParser are null when only the
		// transaction data is under test. Fails if no PVLightException is thrown, otherwise
		// returns its cause.
		return assertThrows(PVLightException.class, () -> ParserUtility.createParsedObjectContainer(td,
				ETicketDataTypes.Ausgabetransaktion_Berechtigung.get(), tb, berParser, null)).getCause();
	}
}
