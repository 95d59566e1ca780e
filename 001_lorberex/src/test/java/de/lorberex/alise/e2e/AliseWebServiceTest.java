package de.lorberex.alise.e2e;

import static de.lorberex.alise.e2e.Alise.*;
import static org.junit.Assert.*;

import java.util.Calendar;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import de.lorberex.alise.aktionsauftragsbestand.dao.AktionsauftragDao;
import de.lorberex.alise.aktionsliste.job.AktionslistenBereitstellung;
import de.lorberex.alise.db.model.Aktionsauftrag;
import de.lorberex.alise.db.model.terminalgruppe.KVPType;
import de.lorberex.alise.db.model.terminalgruppe.TerminalGruppenType;
import de.lorberex.alise.db.model.terminalgruppe.TerminalgruppeProduktzuordnung;
import de.lorberex.alise.db.repo.ITerminalProduktzuordnungRepository;
import de.lorberex.main.PvClient;
import de.lorberex.main.PvLight;
import de.lorberex.pvlight.schema.AuftragsTypCODEType;
import vdv.ka.alise._2.TXAAUFBERType;
import vdv.ka.alise._2.TXAFREIBERType;
import vdv.ka.alise._2.TXAMDLType;
import vdv.ka.alise._2.TXAMKType130;
import vdv.ka.alise._2.TXAMLType;
import vdv.ka.alise._2.TXASAMDLType130;
import vdv.ka.alise._2.TXEAUFBERType;
import vdv.ka.alise._2.TXIDENTAMType;
import vdv.ka.alise._2.TXRAUFBERType;
import vdv.ka.alise._2.TerminalGruppeIDType;
import vdv.ka.alise._2.WertobjektStatusCODEType;
import vdv.ka.ion._2.TXASType;
import vdv.ka.ion._2.TXAType;
import vdv.ka.ion._2.TXBERType;
import vdv.ka.ion._2.TXBType;
import vdv.ka.ion._2.TerminalIDType;
import vdv.ka.pv_alise._2.PVALISEPortType;
import vdv.ka.pv_alise._2.TXAMsg;

/** PV-ALISE-Operationen: Aktionsauftraege, Freigabe, Terminalpflege (TXAMK), Aktionslisten und ihre Bereitstellung */
public class AliseWebServiceTest {

	/**
	 * Shared by all tests; created in start and closed in stop.
	 */
	private static PvLight pv;
	/**
	 * Built with the two-argument PvClient.port, so every request carries an ION header for
	 * organisation 4100, role 1.
	 */
	private static PVALISEPortType port;

	@BeforeClass
	public static void start() throws Exception {
		// The ALISE parameter is set right after start, before the port below sends any request.
		pv = PvLight.start();
		parameter(pv, "sys_alise_aktiv", "true");
		// The suffix /pvalise is one of the three endpoint paths under PvLight.address.
		port = PvClient.port(PVALISEPortType.class, pv.address + "/pvalise");
		// The returned assignment's terminal group is reused on the next line, so both products
		// hang on group 7 and the BKVP is assigned to that group twice.
		TerminalgruppeProduktzuordnung pz = terminalgruppe(pv, 7, TerminalGruppenType.TERMINALGRUPPE, true, KVPType.BKVP, KVPType.AKVP);
		// zweites Produkt 4096/2 (inaktiv) an derselben Terminalgruppe, wieder mit dem BKVP 4100
		produktzuordnung(pv, pz.getTerminalgruppe(), 101L, TerminalGruppenType.TERMINALGRUPPE, false, KVPType.BKVP);
	}

	@AfterClass
	public static void stop() {
		pv.stop();
	}

	@Test
	public void aktionsauftraegeWerdenAufgenommenUndQuittiert() throws Exception {
		// Output, withdrawal and unblocking each get VX status 0 at once; the TXB acknowledgements
		// reach the partner KVP separately.
		assertEquals(0L, port.reqAAUFBER(aaufber(101, 1001)).getStatusCode().value());
		// The withdrawal is built inline with sync number 2 and status VALUE_3, while aaufber and
		// eaufber use status VALUE_1.
		assertEquals(0L, port.reqRAUFBER(set(tx(new TXRAUFBERType(), 4100, 1, 102, 100), "amAktionGueltigBis", Calendar.getInstance(), "txIdentam",
				identam(1002, 2, WertobjektStatusCODEType.VALUE_3))).getStatusCode().value());
		assertEquals(0L, port.reqEAUFBER(eaufber(103, 1003)).getStatusCode().value());
		// One acknowledgement per sequence number: 101, 102 and 103.
		for (long seq = 101; seq <= 103; seq++) {
			assertNotNull("TXB auf " + seq, antwort(pv.partner.kvp, TXBType.class, seq));
		}
		// Each lookup passes the sync number its request was built with: aaufber uses 1, the
		// withdrawal and eaufber use 2.
		assertEquals(AuftragsTypCODEType.VALUE_AKTIONSAUFTRAG_AUSGABE, AktionsauftragDao.getAuftragstyp(auftrag(1001, 1).get(0)));
		assertEquals(AuftragsTypCODEType.VALUE_AKTIONSAUFTRAG_RUECKNAHME, AktionsauftragDao.getAuftragstyp(auftrag(1002, 2).get(0)));
		assertEquals(AuftragsTypCODEType.VALUE_AKTIONSAUFTRAG_ENTSPERRUNG, AktionsauftragDao.getAuftragstyp(auftrag(1003, 2).get(0)));

		// derselbe Auftrag noch einmal: 12024 "Aktionsauftrag liegt bereits vor"
		port.reqAAUFBER(aaufber(104, 1001));
		// The repeat uses a new sequence number, 104, but the same permission 1001; the rejection
		// comes back as a TXA, not a TXB.
		assertEquals(12024L, antwort(pv.partner.kvp, TXAType.class, 104).getTransAblehnungGrund());
	}

	@Test
	public void aktionsfreigabeEntferntDieEntsperrung() throws Exception {
		// Unblocking order for permission 2001 with sync number 2.
		port.reqEAUFBER(eaufber(201, 2001));
		assertNotNull(antwort(pv.partner.kvp, TXBType.class, 201));
		// afreiber also sends sync number 2, so it names the order just stored; afterwards the
		// lookup for 2001/2 finds nothing.
		assertEquals(0L, port.reqAFREIBER(afreiber(202, 2001)).getStatusCode().value());
		assertNotNull(antwort(pv.partner.kvp, TXBType.class, 202));
		assertTrue(auftrag(2001, 2).isEmpty());

		// kein Auftrag mehr: 12004
		port.reqAFREIBER(afreiber(203, 2001));
		// The second release, sequence 203, targets the same permission and finds no order.
		assertEquals(12004L, antwort(pv.partner.kvp, TXAType.class, 203).getTransAblehnungGrund());
	}

	@Test
	public void terminalpflegeLegtTerminalAnUndLeitetTxamkWeiter() throws Exception {
		// Configuration type 5 for terminal 55 in group 7, product 4096/1, is accepted.
		assertEquals(0L, port.reqAMK_1_3_0(amk(301, 5)).getStatusCode().value());
		assertNotNull(antwort(pv.partner.kvp, TXBType.class, 301));
		// Counts every terminal product assignment in the repository, not just those of this test,
		// and expects exactly one.
		assertEquals(1, pv.bean(ITerminalProduktzuordnungRepository.class).count());
		TXAMKType130 weiter = await(() -> pv.partner.kvpAlise.received(TXAMKType130.class)).get(0);
		assertEquals(4100L, weiter.getTxbase().getTransEmpfaengerID());
		assertEquals(5L, weiter.getAmKonfigurationTyp());

		// unbekannter Konfigurationstyp: 107
		port.reqAMK_1_3_0(amk(302, 9));
		// Type 9 with sequence 302 is rejected with reason 107.
		assertEquals(107L, antwort(pv.partner.kvp, TXAType.class, 302).getTransAblehnungGrund());
		// der BKVP hat zwei Produktzuordnungen der Terminalgruppe und bekam den TXAMK doch nur einmal
		assertEquals(1, pv.partner.kvpAlise.received(TXAMKType130.class).stream().filter(t -> t.getAmKonfigurationTyp() == 5
				&& t.getAmTerminalGruppeID().getTerminalGruppenNummer() == 7 && t.getProdProduktID().getProduktNummer() == 1).count());
	}

	@Test
	public void terminalpflegeWirdAbgelehnt() throws Exception {
		// Produkt nicht an der Terminalgruppe: 12020
		TXAMKType130 fremd = amk(311, 5);
		// Product 4096/3 was never assigned to terminal group 7.
		fremd.setProdProduktID(produkt(4096, 3));
		port.reqAMK_1_3_0(fremd);
		assertEquals(12020L, antwort(pv.partner.kvp, TXAType.class, 311).getTransAblehnungGrund());
		// Terminalgruppe ohne BKVP: 12021
		terminalgruppe(pv, 8, TerminalGruppenType.TERMINALGRUPPE, true, KVPType.AKVP);
		TXAMKType130 ohneBkvp = amk(312, 5);
		ohneBkvp.setAmTerminalGruppeID(tg(8));
		port.reqAMK_1_3_0(ohneBkvp);
		assertEquals(12021L, antwort(pv.partner.kvp, TXAType.class, 312).getTransAblehnungGrund());
		// Produkt 4096/2 ist schon inaktiv: 12022
		TXAMKType130 inaktiv = amk(313, 0);
		inaktiv.setProdProduktID(produkt(4096, 2));
		port.reqAMK_1_3_0(inaktiv);
		assertEquals(12022L, antwort(pv.partner.kvp, TXAType.class, 313).getTransAblehnungGrund());
	}

	@Test
	public void aktionslistenWerdenBereitgestelltUndAusgeliefert() throws Exception {
		// Flow: store an order, provide a list, then fetch the full list, a differential list
		// since the previous number, since the current number, and since a number that does not
		// exist yet.
		port.reqAAUFBER(aaufber(401, 4001));
		assertNotNull(antwort(pv.partner.kvp, TXBType.class, 401));
		// bereitstellen returns the number of the list it just provided.
		long nummer = pv.bean(AktionslistenBereitstellung.class).bereitstellen();

		// A send request with order type 11 returns the full current list.
		TXAMLType aml = port.resAML(set(tx(new TXASType(), 4100, 1, 402, 100), "transSendeAuftragstyp", 11L));
		assertEquals(nummer, (long) get(aml, "amListeNummer"));
		assertTrue(enthaelt(aml.getTxalisberOrTxrlisberOrTxelisber(), 4001));

		// Since nummer - 1 the KVP is missing exactly list nummer, which contains permission 4001.
		TXAMDLType amdl = port.resAMDL_1_3_0(amdl(403, 12, nummer - 1));
		assertEquals(nummer, (long) get(amdl, "amListeNummer"));
		assertTrue(enthaelt(amdl.getTxalisberOrTxrlisberOrTxelisber(), 4001));

		// der KVP hat die aktuelle Liste schon: leere Liste
		amdl = port.resAMDL_1_3_0(amdl(405, 12, nummer));
		// When nothing is newer than the given number, the list number comes back as 0 and the
		// list is empty.
		assertEquals(0L, (long) get(amdl, "amListeNummer"));
		assertTrue(amdl.getTxalisberOrTxrlisberOrTxelisber().isEmpty());

		// Differenzliste nach einer Nummer, die es noch nicht gibt: 12012
		try {
			// Reached only if no fault is thrown.
			port.resAMDL_1_3_0(amdl(404, 12, nummer + 1));
			fail();
		} catch (TXAMsg e) {
			// The reason code travels in the fault info of the TXAMsg exception.
			assertEquals(12012L, e.getFaultInfo().getTransAblehnungGrund());
		}

		// zwei weitere Listen, die erste mit zwei Auftraegen: seit der Liste nummer beide Listen unter der letzten Nummer,
		// seit der zweiten nur die letzte, wie sie bereitgestellt wurde
		port.reqAAUFBER(aaufber(406, 4002));
		port.reqAAUFBER(aaufber(407, 4003));
		assertNotNull(antwort(pv.partner.kvp, TXBType.class, 406));
		assertNotNull(antwort(pv.partner.kvp, TXBType.class, 407));
		// The second list holds orders 4002 and 4003; the third holds only 4004.
		long zweite = pv.bean(AktionslistenBereitstellung.class).bereitstellen();
		port.reqAAUFBER(aaufber(408, 4004));
		assertNotNull(antwort(pv.partner.kvp, TXBType.class, 408));
		long dritte = pv.bean(AktionslistenBereitstellung.class).bereitstellen();
		// Since nummer, entries of both newer lists come back under the third list's number,
		// without 4001 from the first list.
		amdl = port.resAMDL_1_3_0(amdl(409, 12, nummer));
		assertEquals(dritte, (long) get(amdl, "amListeNummer"));
		List<Object> eintraege = amdl.getTxalisberOrTxrlisberOrTxelisber();
		assertTrue(enthaelt(eintraege, 4002) && enthaelt(eintraege, 4003) && enthaelt(eintraege, 4004) && !enthaelt(eintraege, 4001));
		// Since the second list, only the third list's entry 4004 remains.
		eintraege = port.resAMDL_1_3_0(amdl(410, 12, zweite)).getTxalisberOrTxrlisberOrTxelisber();
		assertTrue(enthaelt(eintraege, 4004) && !enthaelt(eintraege, 4002));
	}

	/**
	 * Reads txIdentam by name from each entry, whatever its concrete type, because the list holds
	 * Object; returns at the first match and false for an empty list.
	 */
	private static boolean enthaelt(List<Object> eintraege, long berNr) {
		for (Object e : eintraege) {
			if (((TXIDENTAMType) get(e, "txIdentam")).getBerBerechtigungID().getBerechtigungNummer() == berNr) {
				return true;
			}
		}
		return false;
	}

	private static List<Aktionsauftrag> auftrag(long berNr, int sync) {
		// Looks up orders always under KVP 4100, with the given permission number and sync number.
		return pv.bean(AktionsauftragDao.class).findByBerechtigung(berId(4100, berNr), sync, false);
	}

	/**
	 * The change reference and the permission share one ID; terminal 99 of owner 4100, group 7 and
	 * product 4096/1 are fixed.
	 */
	static TXIDENTAMType identam(long berNr, long sync, WertobjektStatusCODEType status) {
		TerminalIDType terminal = new TerminalIDType();
		terminal.setTerminalNummer(99);
		terminal.setTerminalOwnerID(4100);
		return set(new TXIDENTAMType(), "amAenderungsreferenzID", berId(4100, berNr), "amTerminalGruppeID", tg(7), "amTerminalID", terminal,
				"berBerechtigungID", berId(4100, berNr), "berStatus", status, "berSynchronNummer", sync, "prodProduktID", produkt(4096, 1));
	}

	static TerminalGruppeIDType tg(int nummer) {
		TerminalGruppeIDType tg = new TerminalGruppeIDType();
		tg.setPvID(4096);
		tg.setTerminalGruppenNummer(nummer);
		return tg;
	}

	/**
	 * Validity starts now and ends one month later; the same end Calendar also sets the action's
	 * validity end.
	 */
	static TXAAUFBERType aaufber(long seq, long berNr) {
		TXBERType ber = new TXBERType();
		ber.setBerGueltigkeitsbeginn(Calendar.getInstance());
		Calendar ende = Calendar.getInstance();
		ende.add(Calendar.MONTH, 1);
		ber.setBerGueltigkeitsende(ende);
		return set(tx(new TXAAUFBERType(), 4100, 1, seq, 100), "amAktionGueltigBis", ende, "txBer", ber, "txIdentam",
				identam(berNr, 1, WertobjektStatusCODEType.VALUE_1));
	}

	/**
	 * The action's validity ends at the moment of building, with sync number 2.
	 */
	static TXEAUFBERType eaufber(long seq, long berNr) {
		return set(tx(new TXEAUFBERType(), 4100, 1, seq, 100), "amAktionGueltigBis", Calendar.getInstance(), "txIdentam",
				identam(berNr, 2, WertobjektStatusCODEType.VALUE_1));
	}

	static TXAFREIBERType afreiber(long seq, long berNr) {
		// The sync number is passed as a short here, unlike the long passed in identam.
		return set(tx(new TXAFREIBERType(), 4100, 1, seq, 100), "berBerechtigungID", berId(4100, berNr), "berSynchronNummer", (short) 2);
	}

	/**
	 * Configuration request for terminal 55 of owner 4100 in group 7 for product 4096/1; callers
	 * overwrite group or product to provoke rejections.
	 */
	static TXAMKType130 amk(long seq, long typ) {
		TXAMKType130 amk = tx(new TXAMKType130(), 4100, 1, seq, 100);
		amk.setAmKonfigurationTyp(typ);
		amk.setAmTerminalGruppeID(tg(7));
		amk.setProdProduktID(produkt(4096, 1));
		TerminalIDType terminal = new TerminalIDType();
		terminal.setTerminalNummer(55);
		terminal.setTerminalOwnerID(4100);
		amk.setAmTerminalID(terminal);
		amk.setAmTerminalBezeichnung("Automat 55");
		return amk;
	}

	/**
	 * letzteListe is the last list number the KVP already holds; the differential list covers
	 * everything after it.
	 */
	static TXASAMDLType130 amdl(long seq, long typ, long letzteListe) {
		return set(tx(new TXASAMDLType130(), 4100, 1, seq, 100), "transSendeAuftragstyp", typ, "transSendeLetzteListe", letzteListe);
	}
}
