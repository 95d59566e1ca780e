package de.lorberex.ws.e2e;

import static de.lorberex.ws.e2e.E2e.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Calendar;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import de.lorberex.main.PvClient;
import de.lorberex.main.PvLight;
import de.lorberex.pvlight.dataaccess.dao.BerechtigungRegistriertDao;
import de.lorberex.pvlight.dataaccess.dao.NutzungsregisterKopfDao;
import de.lorberex.pvlight.dataaccess.dao.TransaktionRegistriertDao;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.dataaccess.model.register.BerechtigungRegistriert;
import vdv.ka.ion._2.BerechtigungIDType;
import vdv.ka.ion._2.AbrechnungsverfahrenCODEType;
import vdv.ka.ion._2.BerNmTransaktionMACType;
import vdv.ka.ion._2.BezahlartCODEType;
import vdv.ka.ion._2.SymSchluesselIDType;
import vdv.ka.ion._2.TXBERType;
import vdv.ka.ion._2.TXBType;
import vdv.ka.kvp_dl_pv._2.TXABERType;
import vdv.ka.kvp_dl_pv._2.TXABKEYType;
import vdv.ka.kvp_dl_pv._2.TXAMBERType;
import vdv.ka.kvp_dl_pv._2.TXEMBERType;
import vdv.ka.kvp_dl_pv._2.TXRMBERType;
import vdv.ka.kvp_dl_pv._2.TXRBERType;
import vdv.ka.pv._2.PVPortType;

/** Berechtigung ausgeben und zuruecknehmen (reqABER, reqAMBER, reqRBER, reqRMBER) ueber PVService bis zur Antwort an den KVP. */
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

	/** TXABER Berechtigung 4100/nr fuer Produkt 4096/prod, Ausgabe (Status 0 -> 7) mit MAC-Schluessel 0x40 des PV */
	static TXABERType aber(long seq, long nr, int prod) throws Exception {
		return aber(TXABERType.class, seq, nr, prod);
	}

	static <T extends TXABERType> T aber(Class<T> type, long seq, long nr, int prod) throws Exception {
		SymSchluesselIDType key = new SymSchluesselIDType();
		key.setSchluesselInhaberID(4096);
		key.setSchluesselNummer(0x40);
		key.setSchluesselVersion(1);
		BerNmTransaktionMACType mac = new BerNmTransaktionMACType();
		mac.setBerMACPVSchluesselID(key);
		mac.setBerMACKVPSchluesselID(key);
		TXBERType ber = new TXBERType();
		Calendar beginn = Calendar.getInstance();
		beginn.add(Calendar.DAY_OF_MONTH, -1);
		ber.setBerGueltigkeitsbeginn(beginn);
		Calendar ende = (Calendar) beginn.clone();
		ende.add(Calendar.MONTH, 1);
		ber.setBerGueltigkeitsende(ende);
		ber.setBerBezahlArt(BezahlartCODEType.VALUE_2);
		ber.setBerBezahlMittel(5L);
		ber.setProdAbrechnungsVerfahren(AbrechnungsverfahrenCODEType.VALUE_1);
		byte[] daten = tlv(0xE1, saeb(nr, 4096, prod, 0, 7, 1, 1), allgemein(1, seq), tlv(0x8C, num(seq, 4)));
		return tx(type, seq, "ausgabeTransaktionBerechtigung", daten(daten), "berNmTransaktionMAC", mac, "txBer", ber);
	}

	static BerechtigungIDType berId(long nr) {
		BerechtigungIDType id = new BerechtigungIDType();
		id.setKvpID(4100);
		id.setBerechtigungNummer(nr);
		return id;
	}

	@Test
	public void reqAberRegistersEntitlementAndAnswersTxb() throws Exception {
		long seq = seq();
		assertEquals(0L, port.reqABER(aber(seq, seq, 1)).getStatusCode().value());
		Monitoring m = mon(pv, seq);
		assertNotNull(answer(pv.partner.kvp, TXBType.class, seq));
		List<BerechtigungRegistriert> ber = pv.bean(BerechtigungRegistriertDao.class).findAll(berId(seq));
		assertEquals(1, ber.size());
		assertEquals(1L, ber.get(0).getProduktNummer());
		assertNotNull(pv.bean(TransaktionRegistriertDao.class).find(m));
		assertNotNull(pv.bean(NutzungsregisterKopfDao.class).findByBerID(berId(seq)));
	}

	@Test
	public void reqAberDuplicateAndUnknownProductAreRefusedWithTxa() throws Exception {
		long seq = seq();
		TXABERType aber = aber(seq, seq, 1);
		port.reqABER(aber);
		answer(pv.partner.kvp, TXBType.class, seq);
		port.reqABER(aber);
		refused(pv, pv.partner.kvp, seq, 107, 219);
		long unbekannt = seq();
		port.reqABER(aber(unbekannt, unbekannt, 99));
		refused(pv, pv.partner.kvp, unbekannt, 108, 208);
	}

	@Test
	public void reqRberRevokesEntitlementAndAnswersTxb() throws Exception {
		long nr = seq();
		port.reqABER(aber(nr, nr, 1));
		answer(pv.partner.kvp, TXBType.class, nr);
		long seq = seq();
		port.reqRBER(rber(seq, 4096, nr));
		answer(pv.partner.kvp, TXBType.class, seq);
		assertNotNull(pv.bean(BerechtigungRegistriertDao.class).findAll(berId(nr)).get(0).getRuecknahme());
		assertNotNull(pv.bean(TransaktionRegistriertDao.class).find(mon(pv, seq)));
		// an einen anderen Empfaenger gerichtet
		long fremd = seq();
		port.reqRBER(rber(fremd, 4097, nr));
		refused(pv, pv.partner.kvp, fremd, 138, 218);
	}

	/** TXRBER an den Empfaenger: Ruecknahme (Status 7 -> 5, Log-Seq 2, Sync 2) der Berechtigung 4100/nr */
	static TXRBERType rber(long seq, long empfaenger, long nr) throws Exception {
		TXRBERType rber = tx(TXRBERType.class, seq, "ruecknahmeTransaktionBerechtigung",
				daten(tlv(0xE2, saeb(nr, 4096, 1, 7, 5, 2, 2), allgemein(2, seq))));
		rber.getTxbase().setTransEmpfaengerID(empfaenger);
		return rber;
	}

	@Test
	public void reqAmberRmberEmberForAnEfsProduct() throws Exception {
		long nr = seq();
		TXAMBERType amber = aber(TXAMBERType.class, nr, nr, 3);
		TXABKEYType key = new TXABKEYType();
		set(key, "berAbleitungsdaten", b(1, 2, 3, 4));
		set(amber, "txAbkey", key);
		set(amber, "berechtigungTarifbereich", tlv(0x85, b(0xFF), num(0, 4), "MONAT R123456 010124-310124 - - -".getBytes("ISO-8859-1")));
		port.reqAMBER(amber);
		answer(pv.partner.kvp, TXBType.class, nr);
		assertEquals(1, pv.bean(BerechtigungRegistriertDao.class).findAll(berId(nr)).size());
		long kontrolle = seq();
		byte[] fahrt = tlv(0xE4, allgemein(13, kontrolle), tlv(0x8D, num(4100, 2), num(nr, 4), num(4096, 2), num(3, 2), num(2, 2), num(66, 2), num(1, 4)));
		port.reqEMBER(tx(TXEMBERType.class, kontrolle, "fahrttransaktion", daten(fahrt)));
		answer(pv.partner.kvp, TXBType.class, kontrolle);
		long seq = seq();
		port.reqRMBER(tx(TXRMBERType.class, seq, "ruecknahmeTransaktionBerechtigung", daten(tlv(0xE2, saeb(nr, 4096, 3, 7, 5, 2, 2), allgemein(2, seq)))));
		answer(pv.partner.kvp, TXBType.class, seq);
		assertNotNull(pv.bean(BerechtigungRegistriertDao.class).findAll(berId(nr)).get(0).getRuecknahme());
	}
}
