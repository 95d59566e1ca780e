/*
 * Builds binary records as one tag byte, one length byte and the content, with numbers written
 * big-endian, and turns such bytes into JAXB transaction objects. The helpers nest: num and b make
 * fields, cat joins them, tlv wraps them under a tag, and allgemein, saeb, aft, tarif and ausgabe
 * assemble fixed records from tlv calls. tx embeds the bytes as Base64 in XML and unmarshals that
 * XML.
 */
package de.lorberex.parser;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.util.Base64;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.annotation.XmlSchema;
import javax.xml.transform.stream.StreamSource;

import vdv.ka.ion._2.TransaktionsdatensatzType;

/** Baut binaere VDV-KA-Daten (Tag, Laenge, Inhalt; Zahlen Big-Endian) und die TX-Objekte, wie sie per JAXB ankommen. */
public final class VdvKaBytes {

	/** 2024-05-17 12:30:45 */
	static final byte[] ZEIT = b(0x20, 0x24, 0x05, 0x17, 0x12, 0x30, 0x45);

	/**
	 * Keeps only the low eight bits of each value, so b(0x1FF) gives 0xFF.
	 */
	public static byte[] b(int... v) {
		byte[] r = new byte[v.length];
		for (int i = 0; i < v.length; i++) {
			r[i] = (byte) v[i];
		}
		return r;
	}

	/**
	 * Fills from the last byte backwards, shifting eight bits per step: num(4711, 2) gives 0x12
	 * 0x67, and higher bytes that do not fit are dropped.
	 */
	public static byte[] num(long v, int size) {
		byte[] r = new byte[size];
		for (int i = size - 1; i >= 0; i--, v >>= 8) {
			r[i] = (byte) v;
		}
		return r;
	}

	static byte[] cat(byte[]... parts) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		for (byte[] p : parts) {
			o.write(p, 0, p.length);
		}
		return o.toByteArray();
	}

	/**
	 * The length byte is the total size of all content parts cast to one byte; with no content the
	 * result is the tag followed by 0.
	 */
	public static byte[] tlv(int tag, byte[]... content) {
		byte[] c = cat(content);
		return cat(b(tag, c.length), c);
	}

	/** 0x8A: Operator 4711, Terminal (Typ 3, Owner 1234, Nr 99), Ort (70, Typ 10, 123456), NM-ID (SAM 703710, Seq 987654) */
	public static byte[] allgemein(int typCode, byte[] zeit) {
		// With a seven-byte zeit the content is 1 + 7 + 20 = 28 bytes, so the record starts 0x8A
		// 0x1C.
		return tlv(0x8A, b(typCode), zeit, num(4711, 2), b(3), num(1234, 2), num(99, 2), num(70, 2), b(10), num(123456, 3), num(703710, 3), num(987654, 4));
	}

	/** 0x8B StatusAenderungBerechtigung */
	public static byte[] saeb(int kvp, long nr, int org, int prod, int alt, int neu, int seq, int sync) {
		return tlv(0x8B, num(kvp, 2), num(nr, 4), num(org, 2), num(prod, 2), b(alt, neu), num(seq, 2), num(sync, 2));
	}

	/** 0x8D AllgemeineFahrttransaktionsdaten (Fahrt-ID 66/123456) */
	public static byte[] aft(int kvp, long nr, int org, int prod, int seq) {
		return tlv(0x8D, num(kvp, 2), num(nr, 4), num(org, 2), num(prod, 2), num(seq, 2), num(66, 2), num(123456, 4));
	}

	/** 0x85 Tarifparameter POB/PEB, mit web (Aufbuchung 4, Abbuchung 4, Rest 2) WEB */
	static byte[] tarif(int preis, int mwst, int mitnahmeTyp, int rabatt, int fahrgast, int vm, byte[]... web) {
		return tlv(0x85, num(preis, 4), num(mwst, 2), b(mitnahmeTyp, 1), num(rabatt, 2), b(fahrgast, vm), cat(web));
	}

	/** gueltige Ausgabetransaktion (Produkt 815/42) */
	static byte[] ausgabe() {
		// The inner records take 18, 30 and 6 bytes, so the outer header is 0xE1 0x36 (54).
		return tlv(0xE1, saeb(1, 2, 815, 42, 0, 1, 1, 1), allgemein(1, ZEIT), tlv(0x8C, num(1, 4)));
	}

	static byte[] ascii(String s) {
		return s.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
	}

	/** TX-Objekt aus XML mit den Binaerfeldern (Paare Feldname, Bytes) */
	static <T> T tx(Class<T> type, Object... feldUndDaten) throws Exception {
		StringBuilder xml = new StringBuilder("<tx xmlns='" + ns(type) + "'>");
		for (int i = 0; i < feldUndDaten.length; i += 2) {
			String wert = Base64.getEncoder().encodeToString((byte[]) feldUndDaten[i + 1]);
			// Every field except berechtigungTarifbereich is a transaction record whose bytes sit
			// in a nested transaktionsdaten element. Arguments must come in name, bytes pairs; an
			// odd count fails on the missing value.
			if (!"berechtigungTarifbereich".equals(feldUndDaten[i])) {
				wert = "<transaktionsdaten xmlns='" + ns(TransaktionsdatensatzType.class) + "'>" + wert + "</transaktionsdaten>";
			}
			xml.append("<" + feldUndDaten[i] + ">" + wert + "</" + feldUndDaten[i] + ">");
		}
		return JAXBContext.newInstance(type).createUnmarshaller().unmarshal(new StreamSource(new StringReader(xml + "</tx>")), type).getValue();
	}

	private static String ns(Class<?> c) {
		// The package must carry an XmlSchema annotation, otherwise getAnnotation returns null and
		// this throws NullPointerException.
		return c.getPackage().getAnnotation(XmlSchema.class).namespace();
	}
}
