package de.lorberex.ws.e2e;

import static de.lorberex.ws.e2e.E2e.*;
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import de.lorberex.main.PvClient;
import de.lorberex.main.PvLight;
import de.lorberex.pvlight.dataaccess.dao.repository.KontrolldatenRepo;
import vdv.ka.ion._2.TXAType;
import vdv.ka.ion._2.TXBType;
import vdv.ka.kvp_dl_pv._2.*;
import vdv.ka.pv._2.PVPortType;
import vdv.ka.pv._2.TXAMsg;

/** Kontrolle und Kontobelastung durch den DL (reqEBER), Leistungsdaten (resANLN), Quittungen (reqA, reqB) ueber PVService. */
public class TransaktionE2eTest {

	private static PvLight pv;
	private static PVPortType kvp, dl;
	/** Berechtigung 4100/nr, Produkt 4096/1 (AFB) */
	private static long nr;

	@BeforeClass
	public static void start() throws Exception {
		pv = PvLight.start();
		kvp = PvClient.port(PVPortType.class, pv.address + "/pv");
		dl = PvClient.port(PVPortType.class, pv.address + "/pv", 4101, 2);
		// Every test in this class uses this single Berechtigung, issued once before all of them.
		nr = ausgegeben(pv, kvp);
	}

	@AfterClass
	public static void stop() {
		pv.stop();
	}

	@Test
	public void reqEberRegistersControlDataAndForwardsToKvp() throws Exception {
		long seq = seq();
		byte[] fahrt = tlv(0xE4, allgemein(13, seq), aft(nr, 1, 2));
		TXEBERType eber = txVon(4101, 2, TXEBERType.class, seq, "fahrttransaktion", daten(fahrt));
		// A status of 0 only means the request was accepted; the TXB and the forwarding follow
		// asynchronously.
		assertEquals(0L, dl.reqEBER(eber).getStatusCode().value());
		assertNotNull(pv.bean(KontrolldatenRepo.class).findByMonitoring(mon(pv, seq)));
		answer(pv.partner.kvp, TXBType.class, seq);
		await(pv.partner.kvp, TXEBERType.class, t -> Arrays.equals(fahrt, t.getFahrttransaktion().getTransaktionsdaten()));
		// The identical request again, with the same sequence number, must be refused towards the
		// DL with 107 and 219.
		dl.reqEBER(eber);
		refused(pv, pv.partner.dl, seq, 107, 219);
	}

	@Test
	public void resAnlnAnswersTheDaysUsageAfterADlDebit() throws Exception {
		long seq = seq();
		byte[] belastung = tlv(0xE4, allgemein(14, seq), aft(nr, 1, 3), tarif());
		dl.reqEBER(txVon(4101, 2, TXEBERType.class, seq, "fahrttransaktion", daten(belastung)));
		answer(pv.partner.kvp, TXBType.class, seq);
		await(pv.partner.kvp, TXBEKODLType.class, t -> Arrays.equals(belastung, t.getFahrttransaktion().get(0).getTransaktionsdaten()));
		// Exactly one usage entry is expected for nr. An unknown Berechtigung (nr + 1) must end in
		// a TXAMsg fault with reason 290.
		assertEquals(1, kvp.resANLN(asber(nr)).getTxafblog().size());
		try {
			kvp.resANLN(asber(nr + 1));
			fail();
		} catch (TXAMsg e) {
			assertEquals(290L, e.getFaultInfo().getTransAblehnungGrund());
		}
	}

	static TXASBERType asber(long nr) throws Exception {
		return tx(TXASBERType.class, seq(), "berBerechtigungID", berId(nr), "prodProduktID", produkt(), "transSelektionKriterien",
				Calendar.getInstance());
	}

	@Test
	public void reqBIsMonitoredAndADuplicateReqAIsNotAnswered() throws Exception {
		long seq = seq();
		// get(0) requires that the kvp partner has already received at least one TXB; this reqB
		// refers to the first one.
		TXBType txb = tx(TXBType.class, seq, "transOrigID", pv.partner.kvp.received(TXBType.class).get(0).getTxbase().getTransTransaktionID());
		assertEquals(0L, kvp.reqB(txb).getStatusCode().value());
		assertEquals("TXB", mon(pv, seq).getTransactionName());
		// The reqA reuses the sequence number of the reqB, so it is a duplicate: monitoring
		// records it with 107, but no TXA goes back.
		kvp.reqA(tx(TXAType.class, seq, "transOrigID", txb.getTransOrigID(), "transAblehnungGrund", 208L));
		assertEquals("TXA", mon(pv, seq, 107).getTransactionName());
		// Nothing can be awaited when an answer must be absent, so a fixed pause comes before the
		// check.
		Thread.sleep(500);
		assertTrue(pv.partner.kvp.received(TXAType.class).stream().noneMatch(t -> t.getTransOrigID().getTransSequenznummer() == seq));
	}
}
