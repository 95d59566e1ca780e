package de.lorberex.ws.e2e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

import de.lorberex.main.PvLight;
import de.lorberex.pvlight.dataaccess.dao.repository.MonitoringRepo;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import partners.Partner;
import vdv.ka.common._2.KommunikationsParterRolle;
import vdv.ka.ion._2.*;
import vdv.ka.kvp_dl_pv._2.TXABERType;
import vdv.ka.pv._2.PVPortType;

/** Fuer die Ende-zu-Ende-Tests: binaere VDV-KA-Daten (Layouts wie parser.VdvKaBytes), TX mit ION-Kopf, Warten auf Monitoring und Partner. */
final class E2e {

	/**
	 * The seed is the current millis mod 100000, times 1000. For example, millis ending in 12345
	 * give a first seq of 12345001. Runs started at different times use different ranges. Values
	 * stay below 100000000, so they fit the 4-byte num() fields.
	 */
	private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() % 100000 * 1000);
	/** Log-Zeitpunkt aller Transaktionsdaten (auf Sekunden) */
	static final Calendar JETZT = Calendar.getInstance();
	static {
		// This keeps no more precision than the 7-byte BCD time that allgemein() derives from
		// JETZT.
		JETZT.set(Calendar.MILLISECOND, 0);
	}

	private E2e() {
	}

	static long seq() {
		return SEQ.incrementAndGet();
	}

	static byte[] b(int... v) {
		byte[] r = new byte[v.length];
		for (int i = 0; i < v.length; i++) {
			// Only the low 8 bits are kept, so 0x1FF becomes 0xFF.
			r[i] = (byte) v[i];
		}
		return r;
	}

	static byte[] num(long v, int size) {
		byte[] r = new byte[size];
		// The value is written big-endian and higher bytes are dropped. num(4100, 2) gives 0x10
		// 0x04, and num(300, 1) gives 0x2C.
		for (int i = size - 1; i >= 0; i--, v >>= 8) {
			r[i] = (byte) v;
		}
		return r;
	}

	static byte[] tlv(int tag, byte[]... content) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		for (byte[] p : content) {
			o.write(p, 0, p.length);
		}
		byte[] r = o.toByteArray();
		// The buffer is reused once the content length is known, to write tag and length in front.
		o.reset();
		o.write(tag);
		// The length is one byte and write() keeps only its low 8 bits, so content must stay below
		// 256 bytes.
		o.write(r.length);
		o.write(r, 0, r.length);
		return o.toByteArray();
	}

	/** 0x8A AllgemeineTransaktionsdaten: JETZT (BCD), Operator 4711, Terminal 3/1234/99, Ort 70/10/123456, SAM 703710/samSeq */
	static byte[] allgemein(int typCode, long samSeq) {
		String t = new SimpleDateFormat("yyyyMMddHHmmss").format(JETZT.getTime());
		byte[] zeit = new byte[7];
		for (int i = 0; i < 7; i++) {
			// Each decimal pair is parsed as hex, which yields BCD. For example, seconds "59"
			// become 0x59.
			zeit[i] = (byte) Integer.parseInt(t.substring(2 * i, 2 * i + 2), 16);
		}
		// Content is 1+7+2+1+2+2+2+1+3+3+4 = 28 bytes.
		return tlv(0x8A, b(typCode), zeit, num(4711, 2), b(3), num(1234, 2), num(99, 2), num(70, 2), b(10), num(123456, 3),
				num(703710, 3), num(samSeq, 4));
	}

	/** 0x8B StatusAenderungBerechtigung der Berechtigung 4100/nr, Produkt 4096/prod */
	static byte[] saeb(long nr, int prod, int alt, int neu, int seq, int sync) {
		return tlv(0x8B, num(4100, 2), num(nr, 4), num(4096, 2), num(prod, 2), b(alt, neu), num(seq, 2), num(sync, 2));
	}

	/** 0x8D AllgemeineFahrttransaktionsdaten der Berechtigung 4100/nr, Produkt 4096/prod, Fahrt 66/123456 */
	static byte[] aft(long nr, int prod, int seq) {
		return tlv(0x8D, num(4100, 2), num(nr, 4), num(4096, 2), num(prod, 2), num(seq, 2), num(66, 2), num(123456, 4));
	}

	/** 0x85 Tarifparameter POB/PEB: Preis 250, MwSt 19, Mitnahme 1/1, Rabatt 0, Fahrgasttyp 1, Verkehrsmittelart 2 */
	static byte[] tarif() {
		return tlv(0x85, num(250, 4), num(19, 2), b(1, 1), num(0, 2), b(1, 2));
	}

	/** 0x85 berechtigungTarifbereich NRW-KA ohne Geschlecht/Geburtsdatum */
	static byte[] ticketNrw() throws Exception {
		return tlv(0x85, b(0xFF), num(0, 4), "MONAT R123456 010124-310124 - - -".getBytes("ISO-8859-1"));
	}

	static TransaktionsdatensatzType daten(byte[] data) {
		TransaktionsdatensatzType t = new TransaktionsdatensatzType();
		t.setTransaktionsdaten(data);
		return t;
	}

	/** TXBER: gueltig seit gestern fuer einen Monat, Bezahlart 2, Abrechnungsverfahren 1 */
	static TXBERType ber() {
		TXBERType ber = new TXBERType();
		Calendar beginn = Calendar.getInstance();
		beginn.add(Calendar.DAY_OF_MONTH, -1);
		ber.setBerGueltigkeitsbeginn(beginn);
		// The end is cloned so that adding a month does not also move the beginning.
		Calendar ende = (Calendar) beginn.clone();
		ende.add(Calendar.MONTH, 1);
		ber.setBerGueltigkeitsende(ende);
		ber.setBerBezahlArt(BezahlartCODEType.VALUE_2);
		ber.setBerBezahlMittel(5L);
		ber.setProdAbrechnungsVerfahren(AbrechnungsverfahrenCODEType.VALUE_1);
		return ber;
	}

	/** TXABER (oder TXAMBER) der Berechtigung 4100/nr fuer Produkt 4096/prod: Ausgabe 0 -> 7, MAC-Schluessel 0x40 des PV */
	static <T extends TXABERType> T aber(Class<T> type, long seq, long nr, int prod) throws Exception {
		SymSchluesselIDType key = new SymSchluesselIDType();
		key.setSchluesselInhaberID(4096);
		key.setSchluesselNummer(0x40);
		key.setSchluesselVersion(1);
		BerNmTransaktionMACType mac = new BerNmTransaktionMACType();
		mac.setBerMACPVSchluesselID(key);
		mac.setBerMACKVPSchluesselID(key);
		return tx(type, seq, "ausgabeTransaktionBerechtigung", daten(tlv(0xE1, saeb(nr, prod, 0, 7, 1, 1), allgemein(1, seq),
				tlv(0x8C, num(seq, 4)))), "berNmTransaktionMAC", mac, "txBer", ber());
	}

	/** gibt die Berechtigung 4100/nr fuer Produkt 4096/1 aus und wartet auf das TXB; nr */
	static long ausgegeben(PvLight pv, PVPortType port) throws Exception {
		return ausgegeben(pv, port, 1);
	}

	/** gibt die Berechtigung 4100/nr fuer Produkt 4096/prod aus und wartet auf das TXB; nr */
	static long ausgegeben(PvLight pv, PVPortType port, int prod) throws Exception {
		// nr also serves as the sequence number, so answer() is keyed on nr.
		long nr = seq();
		port.reqABER(aber(TXABERType.class, nr, nr, prod));
		answer(pv.partner.kvp, TXBType.class, nr);
		return nr;
	}

	static BerechtigungIDType berId(long nr) {
		BerechtigungIDType id = new BerechtigungIDType();
		id.setKvpID(4100);
		id.setBerechtigungNummer(nr);
		return id;
	}

	static EFMProduktIDType produkt() {
		EFMProduktIDType produkt = new EFMProduktIDType();
		produkt.setOrganisationID(4096);
		produkt.setProduktNummer(1L);
		return produkt;
	}

	/** TX des Senders (Organisation, Rolle) an PV 4096/3 mit Sequenznummer seq; weitere Felder als Paare Name, Wert */
	static <T extends TXBASEType> T txVon(long sender, int rolle, Class<T> type, long seq, Object... felder) throws Exception {
		// newInstance needs a public no-argument constructor.
		T tx = type.newInstance();
		IONTransaktionIDType id = new IONTransaktionIDType();
		id.setTransSenderID(sender);
		id.setTransSenderRolle(KommunikationsParterRolle.fromValue(rolle));
		id.setTransSequenznummer(seq);
		IONTXHEADERType h = new IONTXHEADERType();
		h.setTransEmpfaengerID(4096);
		h.setTransEmpfaengerRolle(KommunikationsParterRolle.fromValue(3));
		h.setTransTransaktionID(id);
		h.setTransTransaktionsTyp(1L);
		h.setTransTransaktionsZeitpunkt(Calendar.getInstance());
		tx.setTxbase(h);
		// felder must alternate String name and value. An odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < felder.length; i += 2) {
			set(tx, (String) felder[i], felder[i + 1]);
		}
		return tx;
	}

	/** TX des KVP 4100 */
	static <T extends TXBASEType> T tx(Class<T> type, long seq, Object... felder) throws Exception {
		return txVon(4100, 1, type, seq, felder);
	}

	/** setzt ein Feld (die Schema-Stand-ins haben nur die Setter, die PV Light ruft) */
	static void set(Object o, String name, Object value) throws Exception {
		// getDeclaredField sees only the class's own fields, so superclasses are searched too. The
		// first match wins, so a subclass field shadows one of the same name higher up.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				f.set(o, value);
				return;
			} catch (NoSuchFieldException e) {
				// Oberklasse
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** Monitoring der eingegangenen TX seq nach fehlerfreier Verarbeitung (Pruefungsstatus 2) */
	static Monitoring mon(PvLight pv, long seq) throws Exception {
		return mon(pv, seq, null);
	}

	/** Monitoring der eingegangenen TX seq mit dem Fehlercode (null: fehlerfrei, Pruefungsstatus 2) */
	static Monitoring mon(PvLight pv, long seq, Integer fehlercode) throws Exception {
		// It makes up to 100 passes, sleeping 100 ms after each miss, so it waits about 10 s.
		for (int i = 0; i < 100; i++, Thread.sleep(100)) {
			List<Monitoring> alle;
			try {
				alle = pv.bean(MonitoringRepo.class).findAll();
			} catch (RuntimeException e) {
				// H2 liest die LOB einer eben geschriebenen Zeile nicht immer: noch einmal
				alle = Collections.emptyList();
			}
			for (Monitoring m : alle) {
				IONTransaktionIDType id = m.getTransTransaktionID();
				// Sender 4096 is excluded so that the PV's own outgoing TX with the same seq never
				// matches.
				if (id != null && Long.valueOf(seq).equals(id.getTransSequenznummer()) && id.getTransSenderID() != 4096
						&& (fehlercode == null ? m.getFehlercode() == null && Integer.valueOf(2).equals(m.getPruefungsstatus())
								: fehlercode.equals(m.getFehlercode()))) {
					return m;
				}
			}
		}
		throw new AssertionError("kein Monitoring zur TX " + seq + " mit Fehlercode " + fehlercode);
	}

	/** Antwort (TXB/TXA) des PV an den Partner auf die TX seq */
	static <T extends TXRETType> T answer(Partner partner, Class<T> type, long seq) throws Exception {
		return await(partner, type, t -> t.getTransOrigID() != null && Long.valueOf(seq).equals(t.getTransOrigID().getTransSequenznummer()));
	}

	/** erste passende TX des Typs, die der Partner empfangen hat (wartet bis 10 s) */
	static <T> T await(Partner partner, Class<T> type, Predicate<T> passt) throws Exception {
		for (int i = 0; i < 100; i++, Thread.sleep(100)) {
			// received() is re-read on every pass, so late arrivals are seen.
			for (T t : partner.received(type)) {
				if (passt.test(t)) {
					return t;
				}
			}
		}
		fail(partner.name + " hat keine passende " + type.getSimpleName() + " erhalten: " + partner.received());
		// fail() throws, so this null is never returned.
		return null;
	}

	/** abgelehnt: Fehlercode im Monitoring, TXA mit dem Ablehnungsgrund an den Partner */
	static void refused(PvLight pv, Partner partner, long seq, int fehlercode, long ablehnungsgrund) throws Exception {
		mon(pv, seq, fehlercode);
		assertEquals(ablehnungsgrund, answer(partner, TXAType.class, seq).getTransAblehnungGrund());
	}
}
