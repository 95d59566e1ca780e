/*
 * End-to-end tests that start one PvLight per class and call its PV web service as KVP 4100
 * through a client port. Each test checks the answer the PV sends to the KVP partner: a TXB when
 * the transaction is accepted, or a TXA with a refusal reason. It also checks the register rows
 * that were written. Every transaction takes a fresh number from seq(), so its monitoring row and
 * its answer can be matched even though all tests share the one server.
 */
package de.lorberex.ws.e2e;

import static de.lorberex.ws.e2e.E2e.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import de.lorberex.main.PvClient;
import de.lorberex.main.PvLight;
import de.lorberex.pvlight.dataaccess.dao.BerechtigungRegistriertDao;
import de.lorberex.pvlight.dataaccess.dao.NutzungsregisterKopfDao;
import de.lorberex.pvlight.dataaccess.dao.TransaktionRegistriertDao;
import de.lorberex.pvlight.dataaccess.dao.repository.KontrolldatenRepo;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.dataaccess.model.register.BerechtigungRegistriert;
import vdv.ka.ion._2.TXBType;
import vdv.ka.kvp_dl_pv._2.*;
import vdv.ka.pv._2.PVPortType;

/** Berechtigung ausgeben, zuruecknehmen (reqABER, reqRBER; reqAMBER, reqEMBER, reqRMBER) ueber PVService bis zur Antwort an den KVP. */
public class BerechtigungE2eTest {

	private static PvLight pv;
	private static PVPortType port;

	@BeforeClass
	public static void start() throws Exception {
		pv = PvLight.start();
		port = PvClient.port(PVPortType.class, pv.address + "/pv");
	}

	@AfterClass
	public static void stop() {
		pv.stop();
	}

	@Test
	public void reqAberRegistersEntitlementAndAnswersTxb() throws Exception {
		long seq = seq();
		// The synchronous reply only carries status 0. mon then polls for up to 10 s until the
		// monitoring row shows Pruefungsstatus 2 with no error code.
		assertEquals(0L, port.reqABER(aber(TXABERType.class, seq, seq, 1)).getStatusCode().value());
		Monitoring m = mon(pv, seq);
		answer(pv.partner.kvp, TXBType.class, seq);
		List<BerechtigungRegistriert> ber = pv.bean(BerechtigungRegistriertDao.class).findAll(berId(seq));
		assertEquals(1, ber.size());
		// Expected product number 1 is the prod argument passed to aber.
		assertEquals(1L, ber.get(0).getProduktNummer());
		assertNotNull(pv.bean(TransaktionRegistriertDao.class).find(m));
		assertNotNull(pv.bean(NutzungsregisterKopfDao.class).findByBerID(berId(seq)));
	}

	@Test
	public void reqAberDuplicateAndUnknownProductAreRefusedWithTxa() throws Exception {
		long seq = seq();
		// The same object is sent twice, so both the header sequence and the entitlement number
		// repeat.
		TXABERType aber = aber(TXABERType.class, seq, seq, 1);
		port.reqABER(aber);
		// Waiting for the first TXB ensures the entitlement is registered before the duplicate
		// arrives, which is then refused with 107/219.
		answer(pv.partner.kvp, TXBType.class, seq);
		port.reqABER(aber);
		refused(pv, pv.partner.kvp, seq, 107, 219);
		long unbekannt = seq();
		// Product 99 is refused with 108/208 under its own sequence number.
		port.reqABER(aber(TXABERType.class, unbekannt, unbekannt, 99));
		refused(pv, pv.partner.kvp, unbekannt, 108, 208);
	}

	@Test
	public void reqRberRevokesEntitlementAndAnswersTxb() throws Exception {
		// ausgegeben registers an entitlement (nr is its ABER sequence) and waits for its TXB,
		// giving this test something to revoke.
		long nr = ausgegeben(pv, port);
		long seq = seq();
		port.reqRBER(rber(TXRBERType.class, seq, nr, 1));
		answer(pv.partner.kvp, TXBType.class, seq);
		// A revoked entitlement has its Ruecknahme field set.
		assertNotNull(pv.bean(BerechtigungRegistriertDao.class).findAll(berId(nr)).get(0).getRuecknahme());
		assertNotNull(pv.bean(TransaktionRegistriertDao.class).find(mon(pv, seq)));
		// an den KOSE gerichtet
		long fremd = seq();
		TXRBERType rber = rber(TXRBERType.class, fremd, nr, 1);
		// txVon always addresses PV 4096, so overriding the receiver makes the PV refuse with
		// 138/218 even for a valid nr.
		rber.getTxbase().setTransEmpfaengerID(4097);
		port.reqRBER(rber);
		refused(pv, pv.partner.kvp, fremd, 138, 218);
	}

	/** Ruecknahme (Status 7 -> 5, Log-Seq 2, Sync 2) der Berechtigung 4100/nr */
	static <T extends TXRBERType> T rber(Class<T> type, long seq, long nr, int prod) throws Exception {
		// Tag 0xE2 wraps the 7 -> 5 status change and general data with type code 2, under header
		// sequence seq.
		return tx(type, seq, "ruecknahmeTransaktionBerechtigung", daten(tlv(0xE2, saeb(nr, prod, 7, 5, 2, 2), allgemein(2, seq))));
	}

	@Test
	public void reqAmberEmberRmberForAnEfsProduct() throws Exception {
		long nr = seq();
		// nr is both the header sequence and the entitlement number, for product 3.
		TXAMBERType amber = aber(TXAMBERType.class, nr, nr, 3);
		TXABKEYType key = new TXABKEYType();
		set(key, "berAbleitungsdaten", b(1, 2, 3, 4));
		set(amber, "txAbkey", key);
		set(amber, "berechtigungTarifbereich", ticketNrw());
		port.reqAMBER(amber);
		answer(pv.partner.kvp, TXBType.class, nr);
		assertEquals(1, pv.bean(BerechtigungRegistriertDao.class).findAll(berId(nr)).size());
		long kontrolle = seq();
		// The EMBER carries a 0xE4 trip record (type code 13) under its own sequence number; its
		// result is stored as Kontrolldaten linked to that monitoring row.
		port.reqEMBER(tx(TXEMBERType.class, kontrolle, "fahrttransaktion", daten(tlv(0xE4, allgemein(13, kontrolle), aft(nr, 3, 2)))));
		answer(pv.partner.kvp, TXBType.class, kontrolle);
		assertNotNull(pv.bean(KontrolldatenRepo.class).findByMonitoring(mon(pv, kontrolle)));
		long seq = seq();
		// rber is reused because TXRMBERType extends TXRBERType.
		port.reqRMBER(rber(TXRMBERType.class, seq, nr, 3));
		answer(pv.partner.kvp, TXBType.class, seq);
		assertNotNull(pv.bean(BerechtigungRegistriertDao.class).findAll(berId(nr)).get(0).getRuecknahme());
	}
}
