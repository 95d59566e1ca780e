package de.lorberex.ws.e2e;

import static de.lorberex.ws.e2e.E2e.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import de.lorberex.main.PvClient;
import de.lorberex.main.PvLight;
import de.lorberex.pvlight.dataaccess.dao.BerechtigungRegistriertDao;
import de.lorberex.pvlight.dataaccess.dao.repository.KontrolldatenRepo;
import vdv.ka.ion._2.AbrechnungsverfahrenCODEType;
import vdv.ka.ion._2.BezahlartCODEType;
import vdv.ka.ion._2.TXBERType;
import vdv.ka.ion._2.TXBType;
import vdv.ka.pv_statber._1.PVSTATBERPortType;
import vdv.ka.statber._1.TXASTBERType;
import vdv.ka.statber._1.TXESTBERType;
import vdv.ka.statber._1.TXRSTBERType;

/** Statische Berechtigungen (Produkt 4096/2, NRW-KA) ueber PVSTATBERService: ausgeben, zuruecknehmen, kontrollieren. */
public class StatberE2eTest {

	private static PvLight pv;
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

	/** TXASTBER Berechtigung 4100/nr fuer Produkt 4096/prod mit Ticketteil NRW-KA (Geschlecht/Geburtsdatum nicht angegeben) */
	static TXASTBERType astber(long seq, long nr, int prod) throws Exception {
		TXBERType ber = new TXBERType();
		Calendar beginn = Calendar.getInstance();
		beginn.add(Calendar.DAY_OF_MONTH, -1);
		ber.setBerGueltigkeitsbeginn(beginn);
		Calendar ende = (Calendar) beginn.clone();
		ende.add(Calendar.MONTH, 1);
		ber.setBerGueltigkeitsende(ende);
		ber.setBerBezahlArt(BezahlartCODEType.VALUE_2);
		ber.setProdAbrechnungsVerfahren(AbrechnungsverfahrenCODEType.VALUE_1);
		return tx(TXASTBERType.class, seq, "ausgabeTransaktionBerechtigung",
				daten(tlv(0xE1, saeb(nr, 4096, prod, 0, 7, 1, 1), allgemein(1, seq), tlv(0x8C, num(seq, 4)))),
				"berechtigungTarifbereich", tlv(0x85, b(0xFF), num(0, 4), "MONAT R123456 010124-310124 - - -".getBytes("ISO-8859-1")),
				"txBer", ber);
	}

	@Test
	public void reqAstberRegistersAndAnswersTxbToKvpStat() throws Exception {
		long seq = seq();
		assertEquals(0L, kvp.reqASTBER(astber(seq, seq, 2)).getStatusCode().value());
		answer(pv.partner.kvpStat, TXBType.class, seq);
		assertEquals(1, pv.bean(BerechtigungRegistriertDao.class).findAll(BerechtigungE2eTest.berId(seq)).size());
		long unbekannt = seq();
		kvp.reqASTBER(astber(unbekannt, unbekannt, 98));
		refused(pv, pv.partner.kvp, unbekannt, 108, 208);
	}

	@Test
	public void reqRstberRevokesAndAnswersTxbToKvpStat() throws Exception {
		long nr = seq();
		kvp.reqASTBER(astber(nr, nr, 2));
		answer(pv.partner.kvpStat, TXBType.class, nr);
		long seq = seq();
		kvp.reqRSTBER(tx(TXRSTBERType.class, seq, "ruecknahmeTransaktionBerechtigung",
				daten(tlv(0xE2, saeb(nr, 4096, 2, 7, 5, 2, 2), allgemein(2, seq)))));
		answer(pv.partner.kvpStat, TXBType.class, seq);
		assertNotNull(pv.bean(BerechtigungRegistriertDao.class).findAll(BerechtigungE2eTest.berId(nr)).get(0).getRuecknahme());
	}

	@Test
	public void reqEstberRegistersControlDataAnswersDlAndForwardsToKvpStat() throws Exception {
		long nr = seq();
		kvp.reqASTBER(astber(nr, nr, 2));
		answer(pv.partner.kvpStat, TXBType.class, nr);
		long seq = seq();
		byte[] fahrt = tlv(0xE4, allgemein(13, seq), tlv(0x8D, num(4100, 2), num(nr, 4), num(4096, 2), num(2, 2), num(2, 2), num(66, 2), num(1, 4)));
		dl.reqESTBER(txVon(4101, 2, TXESTBERType.class, seq, "fahrttransaktion", daten(fahrt)));
		answer(pv.partner.dl, TXBType.class, seq);
		assertNotNull(pv.bean(KontrolldatenRepo.class).findByMonitoring(mon(pv, seq)));
		await(pv.partner.kvpStat, TXESTBERType.class, t -> Arrays.equals(fahrt, t.getFahrttransaktion().getTransaktionsdaten()));
	}
}
