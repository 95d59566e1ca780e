/*
 * Runs the PV use cases with ALISE switched on and checks its effects. Handing out or taking back
 * a permission at the terminal must close the matching action order and pass the transaction on.
 * Control data must clear the order and report the release to partner 4100. Setup starts one
 * PvLight with clients for the KVP, the DL and the ALISE ports, and stores terminal group 7 as
 * active with BKVP and AKVP permissions. Each test uses its own sequence and permission numbers
 * because all of them share one database.
 */
package de.lorberex.alise.e2e;

import static de.lorberex.alise.e2e.Alise.*;
import static de.lorberex.parser.VdvKaBytes.*;
import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import de.lorberex.alise.aktionsauftragsbestand.dao.AktionsauftragDao;
import de.lorberex.alise.db.model.terminalgruppe.KVPType;
import de.lorberex.alise.db.model.terminalgruppe.TerminalGruppenType;
import de.lorberex.main.PvClient;
import de.lorberex.main.PvLight;
import vdv.ka.alise._2.TXAFREIMITBERType;
import vdv.ka.alise._2.TXRAUFBERType;
import vdv.ka.alise._2.WertobjektStatusCODEType;
import vdv.ka.ion._2.AbrechnungsverfahrenCODEType;
import vdv.ka.ion._2.BerNmTransaktionMACType;
import vdv.ka.ion._2.BezahlartCODEType;
import vdv.ka.ion._2.SymSchluesselIDType;
import vdv.ka.ion._2.TXAType;
import vdv.ka.ion._2.TXBERType;
import vdv.ka.ion._2.TXBType;
import vdv.ka.ion._2.TransaktionsdatensatzType;
import vdv.ka.kvp_dl_pv._2.TXABERType;
import vdv.ka.kvp_dl_pv._2.TXEBERType;
import vdv.ka.kvp_dl_pv._2.TXRBERType;
import vdv.ka.pv._2.PVPortType;
import vdv.ka.pv_alise._2.PVALISEPortType;

/** ALISE in den PV-Anwendungsfaellen (ALISE aktiv): Zusatzpruefung, Bereinigung und Weiterleitung an den BKVP bei der Ausgabe am Terminal, Aktionsclearing bei Kontrolldaten */
public class AliseHooksTest {

	private static PvLight pv;
	private static PVPortType kvp, dl;
	private static PVALISEPortType alise;

	@BeforeClass
	public static void start() throws Exception {
		pv = PvLight.start();
		// Set and reloaded before any request, so every use case below already runs with ALISE
		// active.
		parameter(pv, "sys_alise_aktiv", "true");
		kvp = PvClient.port(PVPortType.class, pv.address + "/pv");
		// The second client passes 4101 and 2, matching sender 4101 with role 2 in the TXEBER of
		// the control-data test.
		dl = PvClient.port(PVPortType.class, pv.address + "/pv", 4101, 2);
		alise = PvClient.port(PVALISEPortType.class, pv.address + "/pvalise");
		terminalgruppe(pv, 7, TerminalGruppenType.TERMINALGRUPPE, true, KVPType.BKVP, KVPType.AKVP);
	}

	@AfterClass
	public static void stop() {
		pv.stop();
	}

	@Test
	public void ausgabeAmTerminalBereinigtDenAuftragUndGehtAnDenBkvp() throws Exception {
		auftrag(501, 5001);
		TXABERType aber = aber(502, 5001);
		assertEquals(0L, kvp.reqABER(aber).getStatusCode().value());
		assertNotNull(antwort(pv.partner.kvp, TXBType.class, 502));
		assertTrue(erledigt(5001, 1));
		TXABERType weiter = await(() -> pv.partner.kvpAlise.received(TXABERType.class)).get(0);
		assertArrayEquals(aber.getAusgabeTransaktionBerechtigung().getTransaktionsdaten(),
				weiter.getAusgabeTransaktionBerechtigung().getTransaktionsdaten());
		assertEquals(4100L, weiter.getTxbase().getTransEmpfaengerID());

		// kein Aktionsauftrag zur Berechtigung: 12004
		kvp.reqABER(aber(503, 5002));
		assertEquals(12004L, antwort(pv.partner.kvp, TXAType.class, 503).getTransAblehnungGrund());
	}

	@Test
	public void ruecknahmeAmTerminalGehtUeberDenKvpKanalAnDenBkvp() throws Exception {
		// The take-back order for 7001 arrives with sync number 2 through the ALISE port. It must
		// stay open until the TXRBER for the same permission is processed. The forwarded copy is
		// expected on the kvp partner, not on kvpAlise.
		alise.reqRAUFBER(set(tx(new TXRAUFBERType(), 4100, 1, 701, 100), "amAktionGueltigBis", Calendar.getInstance(), "txIdentam",
				AliseWebServiceTest.identam(7001, 2, WertobjektStatusCODEType.VALUE_3)));
		assertNotNull(antwort(pv.partner.kvp, TXBType.class, 701));
		assertFalse(erledigt(7001, 2));
		TXRBERType rber = set(tx(new TXRBERType(), 4100, 1, 702, 1), "ruecknahmeTransaktionBerechtigung",
				daten(tlv(0xE2, saeb(4100, 7001, 4096, 1, 7, 5, 2, 2), allgemein(26, jetzt()))));
		assertEquals(0L, kvp.reqRBER(rber).getStatusCode().value());
		assertNotNull(antwort(pv.partner.kvp, TXBType.class, 702));
		assertTrue(erledigt(7001, 2));
		TXRBERType weiter = await(() -> pv.partner.kvp.received(TXRBERType.class)).get(0);
		assertArrayEquals(rber.getRuecknahmeTransaktionBerechtigung().getTransaktionsdaten(),
				weiter.getRuecknahmeTransaktionBerechtigung().getTransaktionsdaten());
	}

	@Test
	public void kontrolldatenClearenDenAuftragUndMeldenDieFreigabeAnDenBkvp() throws Exception {
		auftrag(601, 6001);
		// Sent by the DL client as sender 4101, role 2. Its release message must name permission
		// 6001 with sync number 1, go to 4100, and close the order.
		TXEBERType eber = set(tx(new TXEBERType(), 4101, 2, 602, 1), "fahrttransaktion",
				daten(tlv(0xE4, allgemein(13, jetzt()), aft(4100, 6001, 4096, 1, 2))));
		assertEquals(0L, dl.reqEBER(eber).getStatusCode().value());
		assertNotNull(antwort(pv.partner.kvp, TXBType.class, 602));
		TXAFREIMITBERType frei = await(() -> pv.partner.kvpAlise.received(TXAFREIMITBERType.class)).get(0);
		assertEquals(6001L, frei.getBerBerechtigungID().getBerechtigungNummer());
		assertEquals(1, frei.getBerSynchronNummer());
		assertEquals(4100L, frei.getTxbase().getTransEmpfaengerID());
		assertTrue(erledigt(6001, 1));
	}

	/** Aktionsauftrag Ausgabe (SyncNr 1) fuer die Berechtigung 4100/berNr, quittiert */
	private static void auftrag(long seq, long berNr) throws Exception {
		alise.reqAAUFBER(AliseWebServiceTest.aaufber(seq, berNr));
		assertNotNull(antwort(pv.partner.kvp, TXBType.class, seq));
		assertFalse(erledigt(berNr, 1));
	}

	/** kein offener Aktionsauftrag zur Berechtigung 4100/berNr mit der SyncNr */
	private static boolean erledigt(long berNr, int sync) {
		// True when the DAO finds no entry for permission 4100/berNr with this sync number under
		// the false flag. Tests call it before and after a request to see the order close.
		return pv.bean(AktionsauftragDao.class).findByBerechtigung(berId(4100, berNr), sync, false).isEmpty();
	}

	/** TXABER der KVP 4100: Ausgabe am Terminal per Aktionsliste (Log-Typ 25, Status 0 -> 7, SyncNr 1), Produkt 4096/1 */
	private static TXABERType aber(long seq, long berNr) {
		SymSchluesselIDType key = new SymSchluesselIDType();
		key.setSchluesselInhaberID(4096);
		key.setSchluesselNummer(0x40);
		key.setSchluesselVersion(1);
		BerNmTransaktionMACType mac = new BerNmTransaktionMACType();
		mac.setBerMACPVSchluesselID(key);
		mac.setBerMACKVPSchluesselID(key);
		TXBERType ber = new TXBERType();
		ber.setBerGueltigkeitsbeginn(Calendar.getInstance());
		Calendar ende = Calendar.getInstance();
		ende.add(Calendar.MONTH, 1);
		ber.setBerGueltigkeitsende(ende);
		ber.setBerBezahlArt(BezahlartCODEType.VALUE_2);
		ber.setBerBezahlMittel(5L);
		ber.setProdAbrechnungsVerfahren(AbrechnungsverfahrenCODEType.VALUE_1);
		// The sequence number also goes into the transaction data, so requests with different
		// sequence numbers carry different bytes.
		byte[] daten = tlv(0xE1, saeb(4100, berNr, 4096, 1, 0, 7, 1, 1), allgemein(25, jetzt()), tlv(0x8C, num(seq, 4)));
		// The same key ID serves as both the PV and the KVP MAC key, and validity runs from now
		// for one month.
		return set(tx(new TXABERType(), 4100, 1, seq, 1), "ausgabeTransaktionBerechtigung", daten(daten), "berNmTransaktionMAC", mac, "txBer", ber);
	}

	private static TransaktionsdatensatzType daten(byte[] bytes) {
		TransaktionsdatensatzType t = new TransaktionsdatensatzType();
		t.setTransaktionsdaten(bytes);
		return t;
	}

	/** jetzt als BCD JJJJMMTThhmmss */
	private static byte[] jetzt() {
		String t = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		byte[] r = new byte[7];
		for (int i = 0; i < 7; i++) {
			// Each pair of decimal digits is read as hexadecimal, so the byte's two halves hold
			// those digits: minute "59" becomes 0x59.
			r[i] = (byte) Integer.parseInt(t.substring(2 * i, 2 * i + 2), 16);
		}
		return r;
	}
}
