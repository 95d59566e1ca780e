package de.lorberex.ws.e2e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;
import java.util.concurrent.atomic.AtomicLong;

import de.lorberex.main.PvLight;
import de.lorberex.pvlight.dataaccess.dao.repository.MonitoringRepo;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import partners.Partner;
import vdv.ka.common._2.KommunikationsParterRolle;
import vdv.ka.ion._2.IONTXHEADERType;
import vdv.ka.ion._2.IONTransaktionIDType;
import vdv.ka.ion._2.TXBASEType;
import vdv.ka.ion._2.TXRETType;
import vdv.ka.ion._2.TransaktionsdatensatzType;

/** Daten und Warten fuer die Ende-zu-Ende-Tests: binaere VDV-KA-Bloecke (wie parser.VdvKaBytes), TX mit Kopf, Monitoring und Partner-Empfang. */
final class E2e {

	private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() % 100000 * 1000);

	private E2e() {
	}

	static long seq() {
		return SEQ.incrementAndGet();
	}

	static byte[] b(int... v) {
		byte[] r = new byte[v.length];
		for (int i = 0; i < v.length; i++) {
			r[i] = (byte) v[i];
		}
		return r;
	}

	static byte[] num(long v, int size) {
		byte[] r = new byte[size];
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
		byte[] c = o.toByteArray();
		o.reset();
		o.write(tag);
		o.write(c.length);
		o.write(c, 0, c.length);
		return o.toByteArray();
	}

	/** 0x8A AllgemeineTransaktionsdaten (jetzt, Terminal 3/1234/99, Ort 70/10/123456, SAM 703710, SAM-Seq samSeq) */
	static byte[] allgemein(int typCode, long samSeq) {
		return tlv(0x8A, b(typCode), jetzt(), num(4711, 2), b(3), num(1234, 2), num(99, 2),
				num(70, 2), b(10), num(123456, 3), num(703710, 3), num(samSeq, 4));
	}

	/** Log-Zeitpunkt aller Transaktionsdaten: Start der Tests, auf Sekunden */
	static final Calendar JETZT = Calendar.getInstance();
	static {
		JETZT.set(Calendar.MILLISECOND, 0);
	}

	/** JETZT als BCD JJJJMMTThhmmss */
	static byte[] jetzt() {
		String t = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(JETZT.getTime());
		byte[] r = new byte[7];
		for (int i = 0; i < 7; i++) {
			r[i] = (byte) Integer.parseInt(t.substring(2 * i, 2 * i + 2), 16);
		}
		return r;
	}

	/** 0x8B StatusAenderungBerechtigung, Berechtigung 4100/nr, Produkt org/prod */
	static byte[] saeb(long nr, int org, int prod, int alt, int neu, int seq, int sync) {
		return tlv(0x8B, num(4100, 2), num(nr, 4), num(org, 2), num(prod, 2), b(alt, neu), num(seq, 2), num(sync, 2));
	}

	/** 0x8D AllgemeineFahrttransaktionsdaten, Berechtigung 4100/nr, Produkt 4096/1, Fahrt 66/123456 */
	static byte[] aft(long nr, int seq) {
		return tlv(0x8D, num(4100, 2), num(nr, 4), num(4096, 2), num(1, 2), num(seq, 2), num(66, 2), num(123456, 4));
	}

	/** 0x85 produktspezifischer Teil POB/PEB (Preis 250, MwSt 19, Mitnahme 1/1, Rabatt 0, Fahrgasttyp 1, Verkehrsmittelart 2) */
	static byte[] tarif() {
		return tlv(0x85, num(250, 4), num(19, 2), b(1, 1), num(0, 2), b(1, 2));
	}

	static TransaktionsdatensatzType daten(byte[] data) {
		TransaktionsdatensatzType t = new TransaktionsdatensatzType();
		t.setTransaktionsdaten(data);
		return t;
	}

	/** TX vom Sender (Organisation, Rolle) an PV 4096/3 mit Sequenznummer seq; weitere Felder als Paare Name, Wert */
	static <T extends TXBASEType> T txVon(long sender, int senderRolle, Class<T> type, long seq, Object... felder) throws Exception {
		T tx = type.newInstance();
		IONTransaktionIDType id = new IONTransaktionIDType();
		id.setTransSenderID(sender);
		id.setTransSenderRolle(KommunikationsParterRolle.fromValue(senderRolle));
		id.setTransSequenznummer(seq);
		IONTXHEADERType h = new IONTXHEADERType();
		h.setTransEmpfaengerID(4096);
		h.setTransEmpfaengerRolle(KommunikationsParterRolle.fromValue(3));
		h.setTransTransaktionID(id);
		h.setTransTransaktionsTyp(1L);
		h.setTransTransaktionsZeitpunkt(Calendar.getInstance());
		tx.setTxbase(h);
		for (int i = 0; i < felder.length; i += 2) {
			set(tx, (String) felder[i], felder[i + 1]);
		}
		return tx;
	}

	static <T extends TXBASEType> T tx(Class<T> type, long seq, Object... felder) throws Exception {
		return txVon(4100, 1, type, seq, felder);
	}

	static void set(Object o, String name, Object value) throws Exception {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				f.set(o, value);
				return;
			} catch (NoSuchFieldException e) {
				// weiter in der Oberklasse
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** Monitoring der eingegangenen TX seq, wenn ihre Verarbeitung fehlerfrei fertig ist (Status 2) */
	static Monitoring mon(PvLight pv, long seq) throws Exception {
		return mon(pv, seq, null);
	}

	/** Monitoring der eingegangenen TX seq mit dem Fehlercode (null: fehlerfrei fertig) */
	static Monitoring mon(PvLight pv, long seq, Integer fehlercode) throws Exception {
		MonitoringRepo repo = pv.bean(MonitoringRepo.class);
		for (int i = 0; i < 100; i++) {
			List<Monitoring> alle;
			try {
				alle = repo.findAll();
			} catch (RuntimeException e) {
				// H2 liest die LOB einer gerade geschriebenen Zeile nicht: noch einmal
				alle = Collections.emptyList();
			}
			for (Monitoring m : alle) {
				if (m.getTransTransaktionID() != null && Long.valueOf(seq).equals(m.getTransTransaktionID().getTransSequenznummer())
						&& m.getTransTransaktionID().getTransSenderID() != 4096 && m.getPruefungsstatus() != null
						&& (fehlercode == null ? m.getFehlercode() == null && m.getPruefungsstatus() == 2 : fehlercode.equals(m.getFehlercode()))) {
					return m;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("kein Monitoring zur TX " + seq + " mit Fehlercode " + fehlercode + ": " + describe(repo.findAll()));
	}

	static String describe(Iterable<Monitoring> mons) {
		StringBuilder sb = new StringBuilder();
		for (Monitoring m : mons) {
			sb.append("\n").append(m.getTransactionName()).append(' ').append(m.getTransTransaktionID() == null ? null
					: m.getTransTransaktionID().getTransSenderID() + "/" + m.getTransTransaktionID().getTransSequenznummer())
					.append(" status ").append(m.getPruefungsstatus()).append(" fehler ").append(m.getFehlercode());
		}
		return sb.toString();
	}

	/** Antwort (TXB/TXA) des PV an den Partner auf die TX seq */
	static <T extends TXRETType> T answer(Partner partner, Class<T> type, final long seq) throws Exception {
		return await(partner, type, t -> t.getTransOrigID() != null && Long.valueOf(seq).equals(t.getTransOrigID().getTransSequenznummer()));
	}

	/** Erste vom Partner empfangene TX des Typs, die passt (wartet bis 10 s) */
	static <T> T await(Partner partner, Class<T> type, Predicate<T> passt) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (T t : partner.received(type)) {
				if (passt.test(t)) {
					return t;
				}
			}
			Thread.sleep(100);
		}
		fail(partner.name + " hat keine passende " + type.getSimpleName() + " erhalten: " + partner.received());
		return null;
	}

	/** Abgelehnt: Fehlercode im Monitoring und TXA mit dem Ablehnungsgrund an den Partner */
	static void refused(PvLight pv, Partner partner, long seq, int fehlercode, long ablehnungsgrund) throws Exception {
		mon(pv, seq, fehlercode);
		assertEquals(ablehnungsgrund, answer(partner, vdv.ka.ion._2.TXAType.class, seq).getTransAblehnungGrund());
	}
}
