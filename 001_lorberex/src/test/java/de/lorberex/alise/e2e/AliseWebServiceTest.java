package de.lorberex.alise.e2e;

import static de.lorberex.alise.e2e.Alise.*;
import static org.junit.Assert.*;

import java.util.Calendar;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import de.lorberex.alise.aktionsauftragsbestand.dao.AktionsauftragDao;
import de.lorberex.alise.db.model.Aktionsauftrag;
import de.lorberex.alise.db.model.terminalgruppe.KVPType;
import de.lorberex.alise.db.model.terminalgruppe.TerminalGruppenType;
import de.lorberex.main.PvClient;
import de.lorberex.main.PvLight;
import de.lorberex.pvlight.schema.AuftragsTypCODEType;
import vdv.ka.alise._2.TXAAUFBERType;
import vdv.ka.alise._2.TXIDENTAMType;
import vdv.ka.alise._2.TerminalGruppeIDType;
import vdv.ka.alise._2.WertobjektStatusCODEType;
import vdv.ka.ion._2.TXAType;
import vdv.ka.ion._2.TXBERType;
import vdv.ka.ion._2.TXBType;
import vdv.ka.ion._2.TerminalIDType;
import vdv.ka.pv_alise._2.PVALISEPortType;

/** PV-ALISE-Operationen: Aktionsauftraege, Freigabe, Terminalpflege (TXAMK), Aktionslisten */
public class AliseWebServiceTest {

	private static PvLight pv;
	private static PVALISEPortType port;

	@BeforeClass
	public static void start() throws Exception {
		pv = PvLight.start();
		port = PvClient.port(PVALISEPortType.class, pv.address + "/pvalise");
		terminalgruppe(pv, 7, TerminalGruppenType.TERMINALGRUPPE, true, KVPType.BKVP, KVPType.AKVP);
	}

	@AfterClass
	public static void stop() {
		pv.stop();
	}

	@Test
	public void aktionsauftragAusgabeWirdAufgenommenUndQuittiert() throws Exception {
		assertEquals(0L, port.reqAAUFBER(aaufber(501, 1001)).getStatusCode().value());
		List<TXBType> txb = await(() -> pv.partner.kvp.received(TXBType.class));
		System.out.println("TXA: " + pv.partner.kvp.received(TXAType.class));
		assertFalse(txb.isEmpty());
		List<Aktionsauftrag> aa = pv.bean(AktionsauftragDao.class).findByBerechtigung(berId(4100, 1001), 1, false);
		assertEquals(1, aa.size());
		assertEquals(AuftragsTypCODEType.VALUE_AKTIONSAUFTRAG_AUSGABE, AktionsauftragDao.getAuftragstyp(aa.get(0)));
	}

	static TXIDENTAMType identam(long berNr, long sync, WertobjektStatusCODEType status) {
		TerminalGruppeIDType tg = new TerminalGruppeIDType();
		tg.setPvID(4096);
		tg.setTerminalGruppenNummer(7);
		TerminalIDType terminal = new TerminalIDType();
		terminal.setTerminalNummer(99);
		terminal.setTerminalOwnerID(4100);
		return set(new TXIDENTAMType(), "amAenderungsreferenzID", berId(4100, berNr), "amTerminalGruppeID", tg, "amTerminalID", terminal,
				"berBerechtigungID", berId(4100, berNr), "berStatus", status, "berSynchronNummer", sync, "prodProduktID", produkt(4096, 1));
	}

	static TXAAUFBERType aaufber(long seq, long berNr) {
		TXBERType ber = new TXBERType();
		ber.setBerGueltigkeitsbeginn(Calendar.getInstance());
		Calendar ende = Calendar.getInstance();
		ende.add(Calendar.MONTH, 1);
		ber.setBerGueltigkeitsende(ende);
		return set(tx(new TXAAUFBERType(), 4100, 1, seq, 100), "amAktionGueltigBis", ende, "txBer", ber, "txIdentam",
				identam(berNr, 1, WertobjektStatusCODEType.VALUE_1));
	}
}
