/*
 * End-to-end tests that start one PvLight server for the class and send booking requests through a
 * SOAP client port. Each test then checks what reached the KVP partner and what was written to the
 * registers. Every test draws a fresh sequence number from seq(), and most also use a newly issued
 * entitlement from ausgegeben, so balances from earlier tests sharing the static server do not
 * disturb the checked values. Transaction data is built as nested TLV bytes, wrapped into the
 * request type and verified through answer, await, refused and the DAO beans.
 */
package de.lorberex.ws.e2e;

import static de.lorberex.ws.e2e.E2e.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

import de.lorberex.main.PvClient;
import de.lorberex.main.PvLight;
import de.lorberex.pvlight.dataaccess.dao.NutzungsregisterDao;
import de.lorberex.pvlight.dataaccess.dao.NutzungsregisterKopfDao;
import de.lorberex.pvlight.dataaccess.dao.TransaktionRegistriertDao;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.ws.action.pruefung.binaerdaten.BinaerdatenStrukturGutschriftMeldenWEBPruefung;
import de.lorberex.services.NutzungsregisterService;
import vdv.ka.ion._2.SymSchluesselIDType;
import vdv.ka.ion._2.TXBType;
import vdv.ka.kvp_dl_pv._2.*;
import vdv.ka.pv._2.PVPortType;

/** Kontobelastung, Gutschrift, Aufladung, Tarif, Quittungsdruck und Transaktionsabbruch (AFB-Produkt 4096/1) ueber PVService. */
public class BuchungE2eTest {

	/**
	 * Created once in start and ended in stop, so state written by one test stays in the server
	 * for the later ones.
	 */
	private static PvLight pv;
	private static PVPortType kvp;

	@BeforeClass
	public static void start() throws Exception {
		pv = PvLight.start();
		kvp = PvClient.port(PVPortType.class, pv.address + "/pv");
	}

	@AfterClass
	public static void stop() {
		pv.stop();
	}

	/** 0xE5 Belastungstransaktion der Berechtigung nr, Betrag 300 */
	static byte[] belastung(long seq, long nr) {
		// Delegates with product 1 and the plain tarif() block.
		return belastung(seq, nr, 1, tarif());
	}

	/** 0xE5 Belastungstransaktion der Berechtigung nr fuer Produkt 4096/prod, Betrag 300, mit dem Tarifblock */
	static byte[] belastung(long seq, long nr, int prod, byte[] tarif) {
		return tlv(0xE5, allgemein(16, seq), aft(nr, prod, 2), tlv(0x8E, num(300, 4)), tarif);
	}

	/** 0x85 Tarifparameter WEB (L 0x16): wie POB/PEB, dazu Aufbuchung, Abbuchung, verbleibend 200 */
	static byte[] tarifWeb(int auf, int ab) {
		// The 12 bytes at indices 2 to 13 of tarif(), plus fields of widths 4, 4 and 2, give the
		// 22 (0x16) bytes named in the comment.
		return tlv(0x85, Arrays.copyOfRange(tarif(), 2, 14), num(auf, 4), num(ab, 4), num(200, 2));
	}

	static int kontostand(long nr) {
		// If the lookup returns null for the entitlement, this throws a NullPointerException
		// rather than failing an assertion.
		return pv.bean(NutzungsregisterKopfDao.class).findByBerID(berId(nr)).getKontostand();
	}

	/** TXB an den KVP und Nutzungsdaten im Register */
	static void gebucht(long seq) throws Exception {
		// Both checks are needed: the TXB answer alone does not prove that usage data was stored
		// for the monitoring record of seq.
		answer(pv.partner.kvp, TXBType.class, seq);
		assertNotNull(pv.bean(NutzungsregisterDao.class).findByMonitoring(mon(pv, seq)));
	}

	@Test
	public void reqBekokvpDebitsAndForwardsToKvp() throws Exception {
		long seq = seq();
		byte[] daten = belastung(seq, ausgegeben(pv, kvp));
		kvp.reqBEKOKVP(tx(TXBEWEBKOKVPType.class, seq, "belastungstransaktionBerechtigung", daten(daten)));
		gebucht(seq);
		await(pv.partner.kvp, TXBEWEBKOKVPType.class, t -> Arrays.equals(daten, t.getBelastungstransaktionBerechtigung().getTransaktionsdaten()));
	}

	@Test
	public void reqBewebkvpDebitsWebAndADuplicateIsRefused() throws Exception {
		long nr = ausgegeben(pv, kvp, 4), seq = seq();
		byte[] daten = belastung(seq, nr, 4, tarifWeb(0, 300));
		TXBEWEBKOKVPType tx = tx(TXBEWEBKOKVPType.class, seq, "belastungstransaktionBerechtigung", daten(daten));
		kvp.reqBEWEBKVP(tx);
		gebucht(seq);
		await(pv.partner.kvp, TXBEWEBKOKVPType.class, t -> Arrays.equals(daten, t.getBelastungstransaktionBerechtigung().getTransaktionsdaten()));
		// A debit with Aufbuchung 0 and Abbuchung 300 takes a fresh entitlement from 0 to -300.
		assertEquals(-300, kontostand(nr));
		// Sends the identical request object again, with the same sequence number and data.
		kvp.reqBEWEBKVP(tx);
		refused(pv, pv.partner.kvp, seq, 107, 219);
	}

	@Test
	public void reqGwebCreditsWebAndAWrongReceiverIsRefused() throws Exception {
		long nr = ausgegeben(pv, kvp, 4);
		long seq = seq();
		byte[] daten = belastung(seq, nr, 4, tarifWeb(300, 0));
		kvp.reqGWEB(tx(TXGWEBType.class, seq, "belastungstransaktionBerechtigung", daten(daten)));
		gebucht(seq);
		await(pv.partner.kvp, TXGWEBType.class, t -> Arrays.equals(daten, t.getBelastungstransaktionBerechtigung().getTransaktionsdaten()));
		// Aufbuchung 300 on a fresh entitlement gives a balance of +300.
		assertEquals(300, kontostand(nr));
		long falsch = seq();
		TXGWEBType tx = tx(TXGWEBType.class, falsch, "belastungstransaktionBerechtigung", daten(belastung(falsch, nr, 4, tarifWeb(300, 0))));
		// The receiver id is the only field changed against the accepted credit; it is 4097
		// instead of 4096.
		tx.getTxbase().setTransEmpfaengerID(4097);
		kvp.reqGWEB(tx);
		refused(pv, pv.partner.kvp, falsch, 138, 218);
	}

	/** zwei Gutschriften derselben Berechtigung zugleich: die zweite wartet auf den Commit der ersten und bucht auf deren Kontostand */
	@Test
	public void twoWebCreditsOfOneEntitlementAtOnceAreBothBooked() throws Exception {
		long nr = ausgegeben(pv, kvp, 4), seq = seq();
		kvp.reqGWEB(tx(TXGWEBType.class, seq, "belastungstransaktionBerechtigung", daten(belastung(seq, nr, 4, tarifWeb(300, 0)))));
		gebucht(seq);
		Monitoring gutschrift = mon(pv, seq);
		Action parser = pv.bean(BinaerdatenStrukturGutschriftMeldenWEBPruefung.class);
		// Runs the WEB credit structure check on the monitoring record of the booked credit before
		// registering that record twice more directly.
		parser.setMonitoring(gutschrift);
		parser.execute();
		NutzungsregisterService register = pv.bean(NutzungsregisterService.class);
		// The second registration runs on its own thread, so it overlaps the first while the first
		// one's transaction is still open.
		FutureTask<Void> zweite = new FutureTask<>(() -> { register.registerNutzungsdaten(gutschrift); return null; });
		// The explicit transaction stays open until the callback returns, which is after the
		// second thread has started and the one-second sleep has passed.
		new TransactionTemplate(pv.bean(PlatformTransactionManager.class)).execute(status -> {
			try {
				register.registerNutzungsdaten(gutschrift);
				new Thread(zweite).start();
				Thread.sleep(1000);
			} catch (Exception e) {
				// Wraps checked exceptions such as the InterruptedException from sleep, which the
				// transaction callback cannot throw.
				throw new IllegalStateException(e);
			}
			return null;
		});
		// Rethrows any failure of the second registration, and fails after 10 seconds if it never
		// finishes.
		zweite.get(10, TimeUnit.SECONDS);
		// The total is 300 from the reqGWEB credit plus 300 for each direct registration, giving
		// 900. If the second call read 300 before the first committed, both calls would write 600.
		assertEquals(900, kontostand(nr));
	}

	@Test
	public void reqGkoCreditsAndForwardsToKvp() throws Exception {
		long seq = seq();
		byte[] daten = belastung(seq, ausgegeben(pv, kvp));
		kvp.reqGKO(tx(TXGKOType.class, seq, "belastungstransaktionBerechtigung", daten(daten)));
		gebucht(seq);
		await(pv.partner.kvp, TXGKOType.class, t -> Arrays.equals(daten, t.getBelastungstransaktionBerechtigung().getTransaktionsdaten()));
	}

	@Test
	public void reqLpebTopsUpAndReqQberlnRegistersTheReceiptOnce() throws Exception {
		long nr = ausgegeben(pv, kvp);
		long seq = seq();
		// Type code 17 in allgemein marks this top-up, whereas the debits use 16.
		byte[] einzahlung = tlv(0xE6, allgemein(17, seq), tlv(0x8F, num(4100, 2), num(nr, 4), num(4096, 2), num(1, 2), num(2, 2), num(500, 4)), tarif());
		kvp.reqLPEB(tx(TXLPEBType.class, seq, "einzahlungsbelegBerechtigung", daten(einzahlung)));
		gebucht(seq);
		long quittung = seq();
		kvp.reqQBERLN(qberln(quittung, nr));
		answer(pv.partner.kvp, TXBType.class, quittung);
		long nochmal = seq();
		// A second receipt request for the same entitlement under a new sequence number must be
		// refused, so the receipt is registered only once.
		kvp.reqQBERLN(qberln(nochmal, nr));
		refused(pv, pv.partner.kvp, nochmal, 181, 213);
	}

	static TXQBERLNType qberln(long seq, long nr) throws Exception {
		TXLOGType log = new TXLOGType();
		set(log, "logTransaktionsZeitpunktID", JETZT);
		// The current time serves both as the log time and as the selection criterion.
		TXQBERLNType tx = tx(TXQBERLNType.class, seq, "berBerechtigungID", berId(nr), "prodProduktID",
				produkt(), "transSelektionKriterien", JETZT);
		tx.getTxlog().add(log);
		return tx;
	}

	@Test
	public void reqAenberAndReqAeberChangeTheTariff() throws Exception {
		long seq = seq();
		byte[] fahrt = tlv(0xE4, allgemein(16, seq), aft(ausgegeben(pv, kvp), 1, 2), tarif());
		kvp.reqAENBER(tx(TXAENBERType.class, seq, "fahrttransaktion", daten(fahrt)));
		gebucht(seq);
		await(pv.partner.kvp, TXAENBERType.class, t -> Arrays.equals(fahrt, t.getFahrttransaktion().getTransaktionsdaten()));
		long aeber = seq();
		// A newly issued entitlement is used, with the same tarif() block as in
		// berechtigungTarifbereich, so the stored tariff area can be compared byte for byte.
		byte[] geaendert = tlv(0xE4, allgemein(16, aeber), aft(ausgegeben(pv, kvp), 1, 2), tarif());
		kvp.reqAEBER(tx(TXAEBERType.class, aeber, "berechtigungTarifbereich", tarif(), "fahrttransaktion", daten(geaendert)));
		answer(pv.partner.kvp, TXBType.class, aeber);
		// Reads the registered transaction through the monitoring record of the aeber sequence
		// number.
		assertArrayEquals(tarif(), pv.bean(TransaktionRegistriertDao.class).find(mon(pv, aeber)).getBerechtigungTarifbereich());
	}

	@Test
	public void reqTransabbruchIsAcknowledgedAndAWrongKeyRefused() throws Exception {
		long seq = seq();
		kvp.reqTRANSABBRUCH(abbruch(seq, 0x40));
		answer(pv.partner.kvp, TXBType.class, seq);
		long falsch = seq();
		// Differs from the acknowledged request only in the key number, 0x41 instead of 0x40.
		kvp.reqTRANSABBRUCH(abbruch(falsch, 0x41));
		refused(pv, pv.partner.kvp, falsch, 292, 292);
	}

	static TXTRANSABBRUCHType abbruch(long seq, long schluesselNummer) throws Exception {
		SymSchluesselIDType key = new SymSchluesselIDType();
		key.setSchluesselInhaberID(4096);
		key.setSchluesselNummer(schluesselNummer);
		key.setSchluesselVersion(1);
		AllgemeineTransaktionsdaten at = new AllgemeineTransaktionsdaten();
		set(at, "logTransaktionsTypCode", 18L);
		set(at, "logTransaktionsZeitpunkt", JETZT);
		NmTransaktionIDType nm = new NmTransaktionIDType();
		nm.setSAMIDSamNummer(703710);
		// The SAM sequence number equals the request's seq, which ties the nested transaction id
		// to the outer request.
		nm.setSamSequenznummer(seq);
		set(at, "logNmTransaktionID", nm);
		// Passes the key id and usage counter 3 beside the general data; only the key number
		// varies between the two calls.
		return tx(TXTRANSABBRUCHType.class, seq, "allgemeineTransaktionsdaten", at, "mkahpvnmmacid", key, "mkahpvNutzungszaehler", 3L);
	}
}
