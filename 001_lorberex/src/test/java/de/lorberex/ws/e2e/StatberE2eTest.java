/*
 * Exercises the static-authorization SOAP port of a running PvLight instance from end to end.
 * Tests send issue, revoke and check requests through client ports and assert on what partner
 * endpoints received and on rows the server persisted. One server is started per class and shared
 * by all tests. Each test therefore takes its numbers from seq() instead of fixed values.
 */
package de.lorberex.ws.e2e;

import static de.lorberex.ws.e2e.E2e.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import de.lorberex.main.PvClient;
import de.lorberex.main.PvLight;
import de.lorberex.pvlight.dataaccess.dao.BerechtigungRegistriertDao;
import de.lorberex.pvlight.dataaccess.dao.repository.KontrolldatenRepo;
import vdv.ka.ion._2.TXBType;
import vdv.ka.pv_statber._1.PVSTATBERPortType;
import vdv.ka.statber._1.TXASTBERType;
import vdv.ka.statber._1.TXESTBERType;
import vdv.ka.statber._1.TXRSTBERType;

/** Statische Berechtigungen (Produkt 4096/2, NRW-KA) ueber PVSTATBERService: ausgeben, zuruecknehmen, kontrollieren. */
public class StatberE2eTest {

	private static PvLight pv;
	/**
	 * Both ports target the same /pvstatber path; dl is built with the extra arguments 4101 and 2,
	 * the same values the control test passes to txVon as its sender.
	 */
	private static PVSTATBERPortType kvp, dl;

	@BeforeClass
	public static void start() throws Exception {
		pv = PvLight.start();
		kvp = PvClient.port(PVSTATBERPortType.class, pv.address + "/pvstatber");
		dl = PvClient.port(PVSTATBERPortType.class, pv.address + "/pvstatber", 4101, 2);
	}

	@AfterClass
	public static void stop() {
		pv.stop();
	}

	/** TXASTBER der Berechtigung 4100/nr fuer Produkt 4096/prod */
	static TXASTBERType astber(long seq, long nr, int prod) throws Exception {
		// The seq value is used both as the transaction sequence and inside the general data, so
		// the answer can be matched by that number.
		return tx(TXASTBERType.class, seq, "ausgabeTransaktionBerechtigung", daten(tlv(0xE1, saeb(nr, prod, 0, 7, 1, 1),
				allgemein(1, seq), tlv(0x8C, num(seq, 4)))), "berechtigungTarifbereich", ticketNrw(), "txBer", ber());
	}

	/** gibt die statische Berechtigung 4100/nr aus; nr */
	static long ausgegeben() throws Exception {
		// The drawn number serves as both the transaction sequence and the authorization number.
		long nr = seq();
		kvp.reqASTBER(astber(nr, nr, 2));
		answer(pv.partner.kvpStat, TXBType.class, nr);
		return nr;
	}

	@Test
	public void reqAstberRegistersAndAnswersTxbToKvpStat() throws Exception {
		long nr = ausgegeben();
		assertEquals(1, pv.bean(BerechtigungRegistriertDao.class).findAll(berId(nr)).size());
		long unbekannt = seq();
		// An unknown product (98 instead of 2) is still answered synchronously with status 0. The
		// refusal with codes 108 and 208 is checked afterwards on the kvp partner.
		assertEquals(0L, kvp.reqASTBER(astber(unbekannt, unbekannt, 98)).getStatusCode().value());
		refused(pv, pv.partner.kvp, unbekannt, 108, 208);
	}

	@Test
	public void reqRstberRevokesAndAnswersTxbToKvpStat() throws Exception {
		long nr = ausgegeben();
		long seq = seq();
		kvp.reqRSTBER(tx(TXRSTBERType.class, seq, "ruecknahmeTransaktionBerechtigung", daten(tlv(0xE2, saeb(nr, 2, 7, 5, 2, 2), allgemein(2, seq)))));
		answer(pv.partner.kvpStat, TXBType.class, seq);
		assertNotNull(pv.bean(BerechtigungRegistriertDao.class).findAll(berId(nr)).get(0).getRuecknahme());
		// eine vor ihrer Ausgabe zurueckgenommene Berechtigung wird noch ausgegeben
		long spaet = seq(), vorher = seq();
		kvp.reqRSTBER(tx(TXRSTBERType.class, vorher, "ruecknahmeTransaktionBerechtigung", daten(tlv(0xE2, saeb(spaet, 2, 7, 5, 2, 2), allgemein(2, vorher)))));
		answer(pv.partner.kvpStat, TXBType.class, vorher);
		kvp.reqASTBER(astber(spaet, spaet, 2));
		answer(pv.partner.kvpStat, TXBType.class, spaet);
		// After the early revocation, at least one stored record for spaet must still carry a
		// validity start.
		assertTrue(pv.bean(BerechtigungRegistriertDao.class).findAll(berId(spaet)).stream().anyMatch(b -> b.getGueltigkeitsBeginn() != null));
	}

	@Test
	public void reqEstberRegistersControlDataAnswersDlAndForwardsToKvpStat() throws Exception {
		long nr = ausgegeben();
		long seq = seq();
		// The TLV bytes are kept so the forwarded transaction data can be compared byte for byte.
		byte[] fahrt = tlv(0xE4, allgemein(13, seq), aft(nr, 2, 2));
		dl.reqESTBER(txVon(4101, 2, TXESTBERType.class, seq, "fahrttransaktion", daten(fahrt)));
		answer(pv.partner.dl, TXBType.class, seq);
		assertNotNull(pv.bean(KontrolldatenRepo.class).findByMonitoring(mon(pv, seq)));
		await(pv.partner.kvpStat, TXESTBERType.class, t -> Arrays.equals(fahrt, t.getFahrttransaktion().getTransaktionsdaten()));
	}
}
