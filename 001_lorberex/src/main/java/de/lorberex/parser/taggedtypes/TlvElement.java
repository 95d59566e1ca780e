/*
 * Reads tag-length-value elements as views onto a shared byte array. An instance holds the array,
 * the bounds start and end of its content, and a cursor pos. The static methods read, expect and
 * find locate an element, and children splits the content into nested elements. The typed readers
 * consume their bytes from pos in call order, so a decoder must call them in the field order of
 * the layout. done then confirms that nothing is left over, and reading past the content is
 * reported as PvParserLengthException.
 */
package de.lorberex.parser.taggedtypes;

import de.lorberex.parser.exceptions.AsciiException;
import de.lorberex.parser.exceptions.PvParserException;
import de.lorberex.parser.exceptions.PvParserLengthException;
import de.lorberex.parser.exceptions.PvParserTagNotInArrayException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.zip.DataFormatException;

import vdv.ka.ion._2.BerechtigungIDType;
import vdv.ka.ion._2.EFMProduktIDType;
import vdv.ka.ion._2.OrtIDType;
import vdv.ka.ion._2.OrtsTypCODEType;
import vdv.ka.ion._2.TerminalIDType;
import vdv.ka.ion._2.TerminalTypCODEType;
import vdv.ka.kvp_dl_pv._2.FahrtIDType;
import vdv.ka.kvp_dl_pv._2.MitnahmeType;
import vdv.ka.kvp_dl_pv._2.NmTransaktionIDType;
import vdv.ka.kvp_dl_pv._2.ProfilCODEType;

/**
 * Ein Datenelement (Tag, 1 Byte Laenge, Inhalt); liest die Felder des Inhalts der Reihe nach.
 * Zahlen: vorzeichenlos Big-Endian; Zeitpunkt: 7 Byte BCD JJJJMMTThhmmss; Datum: 4 Byte BCD
 * JJJJMMTT (alles 0 = kein Datum); Text: Bytes 32..255 (ISO-8859-1), 0..31 ergibt AsciiException.
 */
public final class TlvElement {

	private final byte tag;
	private final byte[] data;
	/**
	 * start and end bound the content after the tag and length bytes. pos moves from start toward
	 * end and is the only mutable state.
	 */
	private final int start;
	private final int end;
	private int pos;

	private TlvElement(byte tag, byte[] data, int start, int end) {
		this.tag = tag;
		this.data = data;
		this.start = start;
		this.end = end;
		this.pos = start;
	}

	/** Liest Tag und Laenge ab offset; der Inhalt muss vor limit enden. */
	public static TlvElement read(byte[] data, int offset, int limit) throws PvParserException {
		// Both checks use limit, not data.length, so a child element cannot run past its parent's
		// end. Example: offset 0, limit 10 and length byte 9 give 0 + 2 + 9 = 11 > 10, which fails
		// with 9 declared and 8 available.
		if (offset + 2 > limit) {
			throw new PvParserLengthException((byte) 2, toByte(limit - offset));
		}
		// & 0xFF makes the length unsigned, so bytes 0x80 to 0xFF mean 128 to 255 rather than
		// negative values.
		int length = data[offset + 1] & 0xFF;
		if (offset + 2 + length > limit) {
			throw new PvParserLengthException(data[offset + 1], toByte(limit - offset - 2));
		}
		return new TlvElement(data[offset], data, offset + 2, offset + 2 + length);
	}

	/** Das Element an offset, das mit dem Tag beginnen muss (sonst PvParserTagNotInArrayException). */
	public static TlvElement expect(byte[] data, int offset, TagOfDataType tag) throws PvParserException {
		// The size check runs before data[offset] is read, so a short array raises a
		// PvParserException instead of an index error. The element may then extend up to the end
		// of the array.
		if (data == null || data.length < offset + 2) {
			throw new PvParserException("Datenelement 0x" + hex(tag.getTag()) + " ist leer oder kuerzer als 2 Bytes");
		}
		if (data[offset] != tag.getTag()) {
			throw new PvParserTagNotInArrayException(data[offset]);
		}
		return read(data, offset, data.length);
	}

	/** Sucht in der Folge von Elementen ab offset das erste mit dem Tag (sonst PvParserTagNotInArrayException). */
	public static TlvElement find(byte[] data, int offset, TagOfDataType tag) throws PvParserException {
		int p = offset;
		// Skips non-matching elements by their declared lengths. Example: bytes 8A 01 00 8B 00
		// searched for 0x8B read 8A (end 3), then find 8B with empty content at offset 3. A length
		// that overruns the array ends the search with PvParserLengthException.
		while (p < data.length) {
			TlvElement e = read(data, p, data.length);
			if (e.tag == tag.getTag()) {
				return e;
			}
			p = e.end;
		}
		throw new PvParserTagNotInArrayException(tag.getTag());
	}

	/** Die Elemente, aus denen der Inhalt besteht */
	public List<TlvElement> children() throws PvParserException {
		List<TlvElement> list = new ArrayList<TlvElement>();
		int p = start;
		// The children must fill the parent exactly; a single trailing byte fails in read, which
		// needs two bytes for tag and length.
		while (p < end) {
			TlvElement e = read(data, p, end);
			list.add(e);
			p = e.end;
		}
		return list;
	}

	public byte getTag() {
		return tag;
	}

	public boolean is(TagOfDataType t) {
		return tag == t.getTag();
	}

	/** Laenge des Inhalts */
	public int length() {
		return end - start;
	}

	/** Der Inhalt muss vollstaendig gelesen sein. */
	public void done() throws PvParserException {
		// Used for fixed-size layouts, so that unread trailing bytes raise an error instead of
		// being ignored.
		if (pos != end) {
			throw new PvParserException("Datenelement 0x" + hex(tag) + ": Laenge " + length() + ", gelesen "
					+ (pos - start) + " Bytes");
		}
	}

	public long number(int size) throws PvParserException {
		need(size);
		long value = 0;
		for (int i = 0; i < size; i++) {
			// Unsigned big-endian: with size 3, the bytes 01 02 03 give 0x010203 = 66051.
			value = (value << 8) | (data[pos++] & 0xFF);
		}
		return value;
	}

	public int intNumber(int size) throws PvParserException {
		return (int) number(size);
	}

	/** Die restlichen Bytes des Inhalts */
	public byte[] rest() {
		byte[] r = Arrays.copyOfRange(data, pos, end);
		pos = end;
		return r;
	}

	/** Die restlichen Bytes als Text */
	public String asciiRest() throws AsciiException {
		// Every byte is checked before any is consumed, so a rejected text leaves pos unchanged.
		// ISO-8859-1 maps one byte to one char, so bytes 128 to 255 are accepted.
		for (int i = pos; i < end; i++) {
			if ((data[i] & 0xFF) < 32) {
				throw new AsciiException("Datenelement 0x" + hex(tag) + ": Steuerzeichen 0x" + hex(data[i])
						+ " an Position " + (i - start));
			}
		}
		return new String(rest(), StandardCharsets.ISO_8859_1);
	}

	/** 7 Byte BCD JJJJMMTThhmmss */
	public Calendar bcdZeitpunkt() throws PvParserException {
		// Consumes 7 bytes. Each bcd call checks only its own size, so a short element fails at
		// the first field that no longer fits.
		int jahr = bcd(2);
		int monat = bcd(1);
		int tag = bcd(1);
		int stunde = bcd(1);
		int minute = bcd(1);
		int sekunde = bcd(1);
		return calendar(jahr, monat, tag, stunde, minute, sekunde);
	}

	/** 4 Byte BCD JJJJMMTT, 00000000 = kein Datum (null) */
	public Calendar bcdDatum() throws PvParserException {
		need(4);
		// The all-zero test comes before BCD decoding because month 00 and day 00 would be
		// rejected as a date. Calling need(4) first makes the four reads within bounds.
		if (data[pos] == 0 && data[pos + 1] == 0 && data[pos + 2] == 0 && data[pos + 3] == 0) {
			pos += 4;
			return null;
		}
		int jahr = bcd(2);
		int monat = bcd(1);
		int tag = bcd(1);
		return calendar(jahr, monat, tag, 0, 0, 0);
	}

	/** kvpID (2), berechtigungNummer (4) */
	public BerechtigungIDType berechtigungID() throws PvParserException {
		BerechtigungIDType id = new BerechtigungIDType();
		id.setKvpID(number(2));
		id.setBerechtigungNummer(number(4));
		return id;
	}

	/** organisationID (2), produktNummer (2) */
	public EFMProduktIDType produktID() throws PvParserException {
		EFMProduktIDType id = new EFMProduktIDType();
		id.setOrganisationID(number(2));
		id.setProduktNummer(number(2));
		return id;
	}

	/** ortDomaeneID (2), ortTyp (1, OrtsTypCODEType), ortNummer (3) */
	public OrtIDType ortID() throws PvParserException {
		OrtIDType id = new OrtIDType();
		id.setOrtDomaeneID(number(2));
		long typ = number(1);
		try {
			// fromValue rejects a code outside the enumeration with IllegalArgumentException. The
			// exception is rewrapped so that callers see only PvParserException, with the field
			// name and value in the message.
			id.setOrtTyp(OrtsTypCODEType.fromValue(typ));
		} catch (IllegalArgumentException e) {
			throw codeException("ortTyp", typ, e);
		}
		id.setOrtNummer(number(3));
		return id;
	}

	/** mitnahmeTyp (1, ProfilCODEType), mitnahmeAnzahl (1) */
	public MitnahmeType mitnahme() throws PvParserException {
		MitnahmeType m = new MitnahmeType();
		long typ = number(1);
		try {
			m.setMitnahmeTyp(ProfilCODEType.fromValue(typ));
		} catch (IllegalArgumentException e) {
			throw codeException("mitnahmeTyp", typ, e);
		}
		m.setMitnahmeAnzahl(number(1));
		return m;
	}

	/** terminalTyp (1, TerminalTypCODEType), terminalOwnerID (2), terminalNummer (2) */
	public TerminalIDType terminalID() throws PvParserException {
		TerminalIDType id = new TerminalIDType();
		long typ = number(1);
		try {
			id.setTerminalTyp(TerminalTypCODEType.fromValue(typ));
		} catch (IllegalArgumentException e) {
			throw codeException("terminalTyp", typ, e);
		}
		id.setTerminalOwnerID(number(2));
		id.setTerminalNummer(number(2));
		return id;
	}

	/** samidSamNummer (3), samSequenznummer (4) */
	public NmTransaktionIDType nmTransaktionID() throws PvParserException {
		NmTransaktionIDType id = new NmTransaktionIDType();
		id.setSAMIDSamNummer(number(3));
		id.setSamSequenznummer(number(4));
		return id;
	}

	/** fahrtBetreiberID (2), fahrtNummer (4) */
	public FahrtIDType fahrtID() throws PvParserException {
		FahrtIDType id = new FahrtIDType();
		id.setFahrtBetreiberID(number(2));
		id.setFahrtNummer(number(4));
		return id;
	}

	private void need(int size) throws PvParserLengthException {
		// Reports the bytes the read would need against the content length. Example: with 4 bytes
		// of content and pos at start + 3, number(2) reports 5 needed and 4 available.
		if (pos + size > end) {
			throw new PvParserLengthException(toByte(pos - start + size), toByte(length()));
		}
	}

	private int bcd(int size) throws PvParserException {
		need(size);
		int value = 0;
		for (int i = 0; i < size; i++) {
			int b = data[pos++] & 0xFF;
			// Each nibble must be 0 to 9. Byte 0x42 adds 42, the two bytes 0x12 0x34 give 1234,
			// and 0x4A fails.
			if ((b >> 4) > 9 || (b & 0x0F) > 9) {
				throw new PvParserException("Datenelement 0x" + hex(tag) + ": kein BCD-Byte 0x" + hex((byte) b),
						new DataFormatException("kein BCD-Byte 0x" + hex((byte) b)));
			}
			value = value * 100 + (b >> 4) * 10 + (b & 0x0F);
		}
		return value;
	}

	private Calendar calendar(int jahr, int monat, int tag, int stunde, int minute, int sekunde) throws PvParserException {
		GregorianCalendar c = new GregorianCalendar();
		// clear() removes the current time that a new GregorianCalendar starts with, so unset
		// fields, including milliseconds, are 0. Non-lenient mode makes an out-of-range field such
		// as month 13 fail instead of rolling over.
		c.clear();
		c.setLenient(false);
		c.set(jahr, monat - 1, tag, stunde, minute, sekunde);
		try {
			// A non-lenient calendar checks its fields only when they are computed, so this call
			// is what makes an invalid date fail here.
			c.getTimeInMillis();
		} catch (IllegalArgumentException e) {
			String msg = String.format("Datenelement 0x%s: ungueltiges Datum %04d-%02d-%02d %02d:%02d:%02d", hex(this.tag),
					jahr, monat, tag, stunde, minute, sekunde);
			throw new PvParserException(msg, new DataFormatException(msg));
		}
		return c;
	}

	private PvParserException codeException(String feld, long value, IllegalArgumentException e) {
		return new PvParserException("Datenelement 0x" + hex(tag) + ": ungueltiger Code " + feld + " = " + value, e);
	}

	private static byte toByte(int length) {
		// Clamps to 0 to 255 because the length exception takes bytes and prints them unsigned.
		return (byte) Math.max(0, Math.min(length, 255));
	}

	static String hex(byte b) {
		return String.format("%02X", b & 0xFF);
	}
}
