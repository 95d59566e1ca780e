/*
 * Runs one PvLight instance for the whole class and drives its blocking and unblocking exchanges
 * over a SOAP port. These cover symmetric and asymmetric key block and unblock requests with their
 * notifications, SAM and entitlement blocking started through WsControlService, the unblock proof
 * and the SAM key contingent. Requests are built by tx() and mitteilung(), which give every
 * transaction a fresh sequence number from SEQ. The synchronous reply only has to carry VX status
 * 0; the verdict arrives later at a partner in pv.partner as a TXB or TXA whose TransOrigID
 * carries that sequence number. answer(), auftrag() and awaitSql() all poll through await(), so
 * asynchronous processing is waited for, and every test shares pv, kvp, SEQ and the database
 * behind pv.
 */
package de.lorberex.ws.sperr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

import javax.sql.DataSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.jdbc.core.JdbcTemplate;

import de.lorberex.main.PvClient;
import de.lorberex.main.PvLight;
import de.lorberex.pvlight.dataaccess.dao.BerechtigungRegistriertDao;
import de.lorberex.pvlight.dataaccess.dao.SAMEintragDao;
import de.lorberex.pvlight.dataaccess.dao.repository.AsymKeyAnforderungUndAuftragRepo;
import de.lorberex.pvlight.dataaccess.dao.repository.IKryptogrammKeyKontingentRepository;
import de.lorberex.pvlight.dataaccess.dao.repository.ISymKeyRepository;
import de.lorberex.pvlight.dataaccess.dao.repository.SymKeyAnforderungUndAuftragRepo;
import de.lorberex.pvlight.dataaccess.model.BerHilfsID;
import de.lorberex.pvlight.dataaccess.model.KryptogrammKeyKontingent;
import de.lorberex.pvlight.dataaccess.model.register.BerechtigungRegistriert;
import de.lorberex.pvlight.dataaccess.model.register.KeyAnforderungUndAuftrag;
import de.lorberex.pvlight.dataaccess.model.register.Mkpv;
import de.lorberex.pvlight.dataaccess.model.register.MkpvId;
import de.lorberex.pvlight.dataaccess.model.register.SAMEintrag;
import de.lorberex.pvlight.share.service.rmi.WsControlService;
import partners.Partner;
import vdv.ka.ah._2.TXSAANFSType;
import vdv.ka.ah._2.TXSANFSType;
import vdv.ka.common._2.KommunikationsParterRolle;
import vdv.ka.common._2.VXMessageType;
import vdv.ka.ion._2.ASymSchluesselIDType;
import vdv.ka.ion._2.BerechtigungIDType;
import vdv.ka.ion._2.IONTXHEADERType;
import vdv.ka.ion._2.IONTransaktionIDType;
import vdv.ka.ion._2.MitteilungCODEType;
import vdv.ka.ion._2.SymSchluesselIDType;
import vdv.ka.ion._2.TXAType;
import vdv.ka.ion._2.TXBASEType;
import vdv.ka.ion._2.TXBType;
import vdv.ka.ion._2.TXRETType;
import vdv.ka.ion._2.TXSAANFASYMKType;
import vdv.ka.ion._2.TXSAANFSYMKType;
import vdv.ka.ion._2.TXSANFASYMKType;
import vdv.ka.ion._2.TXSANFSYMKType;
import vdv.ka.ion._2.TXSFREIMITASYMKType;
import vdv.ka.ion._2.TXSFREIMITSYMKType;
import vdv.ka.ion._2.TXSMITASYMKType;
import vdv.ka.ion._2.TXSMITSYMKType;
import vdv.ka.ion._2.TXSMITType;
import vdv.ka.ion._2.TXSNAWBReqType;
import vdv.ka.ion._2.TransaktionsdatensatzType;
import vdv.ka.kvp_dl_pv._2.TXASKONType;
import vdv.ka.kvp_dl_pv._2.TXSAANFBType;
import vdv.ka.kvp_dl_pv._2.TXSANFBType;
import vdv.ka.kvp_dl_pv._2.TXSFREIMITBType;
import vdv.ka.kvp_dl_pv._2.TXSFREIMITSType;
import vdv.ka.kvp_dl_pv._2.TXSMITBType;
import vdv.ka.kvp_dl_pv._2.TXSMITSType;
import vdv.ka.kvp_dl_pv._2.TXUEBERKONType;
import vdv.ka.pv._2.PVPortType;
import vdv.ka.pv._2.TXAMsg;

/** Sperrwesen des PVService: Berechtigungs-, SAM- und Schluessel-Sperrmitteilungen, Entsperrnachweis, Schluessel-Sperr(aufhebungs)anforderungen, SAM-Schluesselkontingent. */
public class SperrwesenTest {

	/**
	 * Started once in start() and stopped in stop(); bean() hands out its repositories, DAOs and
	 * services, and partner.kvp and partner.ah collect the messages PvLight sends, read back with
	 * received() and last().
	 */
	static PvLight pv;
	static PVPortType kvp;
	/**
	 * Seeded from the clock as millis modulo 100000, times 10, so the start lies between 0 and
	 * 999990 in steps of 10; with millis ending in 12345 it is 123450 and the first transaction
	 * gets 123451. tx() increments it for each transaction, so every one in a run has a distinct
	 * sequence number, which answer() and auftrag() match on.
	 */
	static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() % 100000L * 10L);

	/**
	 * Runs once before all tests; the port can only be built after PvLight.start() because its URL
	 * comes from pv.address.
	 */
	@BeforeClass
	public static void start() throws Exception {
		pv = PvLight.start();
		// Client port for the /pv endpoint, built without the two extra arguments that the port in
		// samBlockAnswersFromAh passes.
		kvp = PvClient.port(PVPortType.class, pv.address + "/pv");
	}

	@AfterClass
	public static void stop() {
		pv.stop();
	}

	/**
	 * Block request for symmetric key version 7, rejected by the notification, then a notification
	 * with no matching request.
	 */
	@Test
	public void symKeyBlockRequestAndAnswer() throws Exception {
		ISymKeyRepository keys = pv.bean(ISymKeyRepository.class);
		SymKeyAnforderungUndAuftragRepo auftraege = pv.bean(SymKeyAnforderungUndAuftragRepo.class);
		// Seeds version 7 as blocked (sperrstatus 1), so the later SQL check shows that the
		// rejection set it back to 0.
		MkpvId id = new MkpvId(symKey(7));
		Mkpv key = new Mkpv();
		key.setId(id);
		key.setSperrstatus(1);
		keys.save(key);

		TXSANFSYMKType anf = tx(new TXSANFSYMKType(), 4100, 1);
		anf.setKeySperrkandidatsym(symKey(7));
		anf.setSperrSperrgrund(2);
		// VX status 0 only says the request was taken; the TXB awaited at partner kvp on the next
		// line is the actual acceptance.
		assertVx0(kvp.reqSANFSYMK(anf));
		txb(pv.partner.kvp, anf);
		// The stored entry, found by sequence number at bearbeitungsstatus 0, has aktion 3 for a
		// block request; the unblock tests expect 4.
		assertEquals(3, (int) auftrag(auftraege, anf, 0).getAktion());

		// Ablehnung der Sperrung: Schluessel wieder ungesperrt, Auftrag bearbeitet
		TXSMITSYMKType mit = mitteilung(new TXSMITSYMKType(), anf, MitteilungCODEType.VALUE_3);
		// mitteilung() has already set the reference to anf's transaction ID and decision 3; the
		// candidate key has to be set separately.
		mit.setKeySperrkandidatsym(symKey(7));
		assertVx0(kvp.reqSMITSYMK(mit));
		txb(pv.partner.kvp, mit);
		// Processing the notification moves the entry for anf to bearbeitungsstatus 1 and stores
		// decision code 3.
		assertEquals(3, auftrag(auftraege, anf, 1).getMitteilungCode());
		// Read by SQL from table Mkpv by schluesselversion; 0 after the rejected block.
		assertEquals(0, sperrstatus("Mkpv where schluesselversion = 7"));

		// Mitteilung ohne vorangegangene Anforderung
		TXSMITSYMKType ohne = mitteilung(new TXSMITSYMKType(), tx(new TXSANFSYMKType(), 4100, 1), MitteilungCODEType.VALUE_1);
		ohne.setKeySperrkandidatsym(symKey(7));
		assertVx0(kvp.reqSMITSYMK(ohne));
		// The reference comes from a freshly built request that was never sent, so its sequence
		// number matches no stored request; the notification still gets VX 0 but is answered with
		// TXA reason 1008.
		assertEquals(1008, txa(pv.partner.kvp, ohne).getTransAblehnungGrund());
	}

	/**
	 * Unblock request for symmetric key version 8, rejected by the release notification, then a
	 * block request with the wrong key number.
	 */
	@Test
	public void symKeyUnblockRequestAndAnswer() throws Exception {
		SymKeyAnforderungUndAuftragRepo auftraege = pv.bean(SymKeyAnforderungUndAuftragRepo.class);
		TXSAANFSYMKType anf = tx(new TXSAANFSYMKType(), 4100, 1);
		anf.setKeySperrkandidatsym(symKey(8));
		anf.setSperrSperrgrund(2);
		assertVx0(kvp.reqSAANFSYMK(anf));
		txb(pv.partner.kvp, anf);
		assertEquals(4, (int) auftrag(auftraege, anf, 0).getAktion());

		// Ablehnung der Aufhebung: Schluessel gesperrt (1)
		TXSFREIMITSYMKType mit = mitteilung(new TXSFREIMITSYMKType(), anf, MitteilungCODEType.VALUE_3);
		mit.setKeySperrkandidatsym(symKey(8));
		assertVx0(kvp.reqSFREIMITSYMK(mit));
		txb(pv.partner.kvp, mit);
		// The return value is unused: the call only waits until the entry reaches
		// bearbeitungsstatus 1, so the status read below sees the processed notification.
		auftrag(auftraege, anf, 1);
		// The rejected unblock leaves version 8 blocked, sperrstatus 1.
		assertEquals(1, sperrstatus("Mkpv where schluesselversion = 8"));

		// Schluesselnummer nicht 0x40
		TXSANFSYMKType falsch = tx(new TXSANFSYMKType(), 4100, 1);
		falsch.setKeySperrkandidatsym(symKey(8));
		// symKey() builds a new object on each call, so replacing 0x40 with 0x41 changes only this
		// request; it is rejected with reason 1025.
		falsch.getKeySperrkandidatsym().setSchluesselNummer(0x41);
		falsch.setSperrSperrgrund(2);
		assertVx0(kvp.reqSANFSYMK(falsch));
		assertEquals(1025, txa(pv.partner.kvp, falsch).getTransAblehnungGrund());
	}

	/**
	 * One asymmetric key (owner 4096, number 0x41, version 1) gets a block request answered with
	 * code 4, then an unblock request answered with code 3, then a block request whose signature
	 * bytes differ.
	 */
	@Test
	public void asymKeyBlockAndUnblock() throws Exception {
		AsymKeyAnforderungUndAuftragRepo auftraege = pv.bean(AsymKeyAnforderungUndAuftragRepo.class);
		TXSANFASYMKType anf = tx(new TXSANFASYMKType(), 4100, 1);
		anf.setKeySperrkandidatasym(asymKey("SIGNATUR"));
		anf.setSperrSperrgrund(1);
		assertVx0(kvp.reqSANFASYMK(anf));
		txb(pv.partner.kvp, anf);
		assertEquals(3, (int) auftrag(auftraege, anf, 0).getAktion());
		TXSMITASYMKType mit = mitteilung(new TXSMITASYMKType(), anf, MitteilungCODEType.VALUE_4);
		mit.setKeySperrkandidatasym(asymKey("SIGNATUR"));
		assertVx0(kvp.reqSMITASYMK(mit));
		txb(pv.partner.kvp, mit);
		assertEquals(4, auftrag(auftraege, anf, 1).getMitteilungCode());

		TXSAANFASYMKType aanf = tx(new TXSAANFASYMKType(), 4100, 1);
		aanf.setKeySperrkandidatasym(asymKey("SIGNATUR"));
		aanf.setSperrSperrgrund(1);
		assertVx0(kvp.reqSAANFASYMK(aanf));
		txb(pv.partner.kvp, aanf);
		assertEquals(4, (int) auftrag(auftraege, aanf, 0).getAktion());
		TXSFREIMITASYMKType frei = mitteilung(new TXSFREIMITASYMKType(), aanf, MitteilungCODEType.VALUE_3);
		frei.setKeySperrkandidatasym(asymKey("SIGNATUR"));
		assertVx0(kvp.reqSFREIMITASYMK(frei));
		txb(pv.partner.kvp, frei);
		// Waits for bearbeitungsstatus 1 before the SQL check of table AsymKey below, which
		// expects 1 (blocked) after the rejected unblock.
		auftrag(auftraege, aanf, 1);
		// Aufhebung abgelehnt (3): gesperrt
		assertEquals(1, sperrstatus("AsymKey where schluesselversion = 1"));

		// Signatur falsch
		TXSANFASYMKType falsch = tx(new TXSANFASYMKType(), 4100, 1);
		// Owner, number and version match the earlier requests and only the signature bytes
		// differ; the request is rejected with reason 1026.
		falsch.setKeySperrkandidatasym(asymKey("ANDERS"));
		falsch.setSperrSperrgrund(1);
		assertVx0(kvp.reqSANFASYMK(falsch));
		assertEquals(1026, txa(pv.partner.kvp, falsch).getTransAblehnungGrund());
	}

	/**
	 * Contingent booking for key 0x40 version 1: seeded with 100, then 30 requested, then more
	 * than the rest, then one unit at zero.
	 */
	@Test
	public void samKeyContingent() throws Exception {
		IKryptogrammKeyKontingentRepository repo = pv.bean(IKryptogrammKeyKontingentRepository.class);
		KryptogrammKeyKontingent kontingent = new KryptogrammKeyKontingent();
		kontingent.setId(symKey(1));
		kontingent.setKontingent(100);
		repo.save(kontingent);

		// resUEBERKON answers synchronously: 30 of 100 are granted, the answer names key 0x40
		// version 1 and receiver 4100 (the sender in askon), and the stored contingent falls to
		// 100 - 30 = 70.
		TXUEBERKONType ueber = kvp.resUEBERKON(askon(30));
		assertEquals(30, ueber.getSamNutzungsLimitGen());
		assertEquals(0x40, ueber.getSamSchluesselID().getSchluesselNummer());
		assertEquals(1, ueber.getSamSchluesselID().getSchluesselVersion());
		assertEquals(4100, ueber.getTxbase().getTransEmpfaengerID());
		assertEquals(70, repo.findOne(symKey(1)).getKontingent());

		// mehr als das Kontingent: nur der Rest wird freigegeben und gebucht, danach ist nichts mehr frei
		assertEquals(70, kvp.resUEBERKON(askon(500)).getSamNutzungsLimitGen());
		// 500 were requested against 70 left, so 70 were granted and booked and 0 remains.
		assertEquals(0, repo.findOne(symKey(1)).getKontingent());
		// At contingent 0 even one unit is refused with a TXAMsg fault carrying reason 1052, not
		// with a returned answer.
		try {
			kvp.resUEBERKON(askon(1));
			fail("Kontingent 0 muss abgelehnt werden");
		} catch (TXAMsg e) {
			assertEquals(1052, e.getFaultInfo().getTransAblehnungGrund());
		}
	}

	/**
	 * SAM 815 passes through sperrstatus 1 (block requested), 2 (block notified), 3 (unblock
	 * requested) and 0 (released), with a release notice sent at status 2 rejected in between.
	 */
	@Test
	public void samBlockAnswersFromAh() throws Exception {
		SAMEintrag sam = new SAMEintrag();
		sam.setSamID(815);
		pv.bean(SAMEintragDao.class).persist(sam);
		// Second port to the same endpoint, built with 4098L and 4L, the sender ID and role of the
		// SAM notifications below.
		PVPortType ah = PvClient.port(PVPortType.class, pv.address + "/pv", 4098L, 4L);
		WsControlService control = pv.bean(WsControlService.class);

		// Sends a TXSANFS for SAM 815 to partner ah; status 1 is asserted without waiting, so it
		// is set before the call returns.
		control.samSperrungAnfordern(815, 1, 9);
		assertEquals(815, pv.partner.ah.last(TXSANFSType.class).getSamSperrkandidat());
		assertEquals(1, sql("select sperrstatus from SAMEintrag where samID = 815"));
		TXSMITSType mit = tx(new TXSMITSType(), 4098, 4);
		mit.setSamSperrkandidat(815);
		mit.setSperrEntscheidung(MitteilungCODEType.VALUE_1);
		assertVx0(ah.reqSMITS(mit));
		// Sent over the ah port, yet its TXB is looked up at partner kvp.
		txb(pv.partner.kvp, mit);
		awaitSql(2, "select sperrstatus from SAMEintrag where samID = 815");

		// Sperrfreigabemitteilung ohne Sperraufhebungsantrag (Status 2, nicht 3)
		TXSFREIMITSType ohne = tx(new TXSFREIMITSType(), 4098, 4);
		// This release notice arrives while the status is 2 rather than 3.
		ohne.setSamSperrkandidat(815);
		ohne.setSperrEntscheidung(MitteilungCODEType.VALUE_1);
		assertVx0(ah.reqSFREIMITS(ohne));
		// Rejected with reason 709, answered to partner ah.
		assertEquals(709, txa(pv.partner.ah, ohne).getTransAblehnungGrund());

		control.samSperraufhebungAnfordern(815, 1, 10);
		assertEquals(815, pv.partner.ah.last(TXSAANFSType.class).getSamSperrkandidat());
		// The unblock request sets status 3 before returning; only now is the same kind of release
		// notice accepted, and the status ends at 0.
		assertEquals(3, sql("select sperrstatus from SAMEintrag where samID = 815"));
		TXSFREIMITSType frei = tx(new TXSFREIMITSType(), 4098, 4);
		frei.setSamSperrkandidat(815);
		frei.setSperrEntscheidung(MitteilungCODEType.VALUE_1);
		assertVx0(ah.reqSFREIMITS(frei));
		txb(pv.partner.kvp, frei);
		awaitSql(0, "select sperrstatus from SAMEintrag where samID = 815");
	}

	/**
	 * Entitlement 4100/4242: block request accepted, unblock request rejected, then a block notice
	 * that references the unblock request.
	 */
	@Test
	public void entitlementBlockAnswers() throws Exception {
		// Stored with KVP 4100 and number 4242 in both BerechtigungID and BerHilfsID.
		BerechtigungRegistriert ber = new BerechtigungRegistriert();
		ber.setBerechtigungID(new BerechtigungIDType());
		ber.getBerechtigungID().setKvpID(4100);
		ber.getBerechtigungID().setBerechtigungNummer(4242);
		ber.setBerHilfsID(new BerHilfsID());
		ber.getBerHilfsID().setKvpId(4100);
		ber.getBerHilfsID().setBerechtigungsNr(4242);
		ber.setProduktNummer(1);
		pv.bean(BerechtigungRegistriertDao.class).persist(ber);
		// Reads back the generated database id through the first entitlement found for the ID;
		// both queries below use it.
		long id = pv.bean(BerechtigungRegistriertDao.class).findAll(ber.getBerechtigungID()).get(0).getId();
		// Latest history row of this entitlement, packed as bearbeitungsstatus * 10 +
		// mitteilungCode: 11 is status 1 with code 1, 13 is status 1 with code 3.
		String verlauf = "select bearbeitungsstatus * 10 + mitteilungCode from BerechtigungenVerlauf where id = (select max(id) from BerechtigungenVerlauf where berechtigungsRegister_id = " + id + ")";
		String status = "select sperrStatusTypeCode from BerechtigungRegistriert where id = " + id;
		WsControlService control = pv.bean(WsControlService.class);

		// Sperranforderung (TXSANFB an den KVP), die Mitteilung nimmt sie an
		control.sperrAnforderungErzeugen(id, 3);
		// sperrAnforderungErzeugen(id, 3) has sent a TXSANFB to partner kvp; its transaction ID
		// becomes the reference of the notice.
		TXSANFBType sanfb = pv.partner.kvp.last(TXSANFBType.class);
		assertEquals(4242, sanfb.getBerBerechtigungID().getBerechtigungNummer());
		assertEquals(1, sql(status));
		TXSMITBType mit = tx(new TXSMITBType(), 4100, 1);
		mit.setBerSperrkandidat(sanfb.getBerBerechtigungID());
		mit.setSperrAnforderungBezug(sanfb.getTxbase().getTransTransaktionID());
		mit.setSperrEntscheidung(MitteilungCODEType.VALUE_1);
		assertVx0(kvp.reqSMITB(mit));
		txb(pv.partner.kvp, mit);
		awaitSql(11, verlauf);

		// Sperraufhebungsanforderung (TXSAANFB), die Mitteilung lehnt ab: Berechtigung aufgehoben (1)
		control.sperrAufhebungsAnforderungErzeugen(id);
		TXSAANFBType saanfb = pv.partner.kvp.last(TXSAANFBType.class);
		// 2 after the unblock request; the rejecting release notice below brings it back to 1.
		assertEquals(2, sql(status));
		TXSFREIMITBType frei = tx(new TXSFREIMITBType(), 4100, 1);
		frei.setBerSperrkandidat(saanfb.getBerBerechtigungID());
		frei.setSperrAnforderungBezug(saanfb.getTxbase().getTransTransaktionID());
		frei.setSperrEntscheidung(MitteilungCODEType.VALUE_3);
		assertVx0(kvp.reqSFREIMITB(frei));
		txb(pv.partner.kvp, frei);
		awaitSql(13, verlauf);
		assertEquals(1, sql(status));

		// Sperrmitteilung, deren Bezug keine Sperranforderung ist
		TXSMITBType ohne = tx(new TXSMITBType(), 4100, 1);
		// The reference points at the unblock request saanfb, not at a block request, so reason
		// 1002 follows.
		ohne.setBerSperrkandidat(sanfb.getBerBerechtigungID());
		ohne.setSperrAnforderungBezug(saanfb.getTxbase().getTransTransaktionID());
		ohne.setSperrEntscheidung(MitteilungCODEType.VALUE_1);
		assertVx0(kvp.reqSMITB(ohne));
		assertEquals(1002, txa(pv.partner.kvp, ohne).getTransAblehnungGrund());
	}

	/**
	 * An unblock proof with new status 7 is registered; one with new status 3 is rejected with
	 * reason 250.
	 */
	@Test
	public void unblockProof() throws Exception {
		TXSNAWBReqType nachweis = snawb(7);
		assertVx0(kvp.reqSNAWB(nachweis));
		txb(pv.partner.kvp, nachweis);
		final long seq = nachweis.getTxbase().getTransTransaktionID().getTransSequenznummer();
		// Waits for exactly one TransaktionRegistriert row with the proof's sequence number.
		awaitSql(1, "select count(*) from TransaktionRegistriert where transSequenznummer = " + seq);

		// neuer Status nicht 7 (entsperrt)
		TXSNAWBReqType falsch = snawb(3);
		assertVx0(kvp.reqSNAWB(falsch));
		assertEquals(250, txa(pv.partner.kvp, falsch).getTransAblehnungGrund());
	}

	/** Sperrnachweis: Sperrtransaktion 0xE3 (Berechtigung 4100/4243, Produkt 4096/1, Status 5 -> neu, LogSeq 2, Sync 2) */
	static TXSNAWBReqType snawb(int neu) {
		// neu is the only varying byte, at index 13 of this 18-byte block.
		byte[] saeb = bytes(0x8B, 16, 0x10, 0x04, 0, 0, 0x10, 0x93, 0x10, 0x00, 0, 1, 5, neu, 0, 2, 0, 2);
		byte[] allgemein = bytes(0x8A, 28, 9, 0x20, 0x24, 0x05, 0x17, 0x12, 0x30, 0x45, 0x12, 0x67, 3, 0x04, 0xD2, 0, 99, 0, 70, 10,
				0x01, 0xE2, 0x40, 0x0A, 0xBD, 0xDE, 0, 0x0F, 0x12, 0x06);
		// Record layout: the 0xE3 byte, a byte holding the combined length of both blocks, then
		// saeb and allgemein; 2 + 18 + 30 = 50 bytes with daten[1] = 48.
		byte[] daten = new byte[2 + saeb.length + allgemein.length];
		daten[0] = (byte) 0xE3;
		daten[1] = (byte) (saeb.length + allgemein.length);
		System.arraycopy(saeb, 0, daten, 2, saeb.length);
		System.arraycopy(allgemein, 0, daten, 2 + saeb.length, allgemein.length);
		TXSNAWBReqType tx = tx(new TXSNAWBReqType(), 4100, 1);
		tx.setSperrtransaktionBerechtigung(new TransaktionsdatensatzType());
		tx.getSperrtransaktionBerechtigung().setTransaktionsdaten(daten);
		return tx;
	}

	/**
	 * Casting each int to byte keeps its low 8 bits, so values above 127 such as 0xE2 become
	 * negative and tables can be written as unsigned hex.
	 */
	static byte[] bytes(int... v) {
		byte[] r = new byte[v.length];
		for (int i = 0; i < v.length; i++) {
			r[i] = (byte) v[i];
		}
		return r;
	}

	/**
	 * Contingent request from 4100 role 1 for symKey(1), SAM 4711, load counter 1 and
	 * transSendeAuftragstyp 3; only the requested limit varies.
	 */
	static TXASKONType askon(long limit) {
		TXASKONType askon = tx(new TXASKONType(), 4100, 1);
		askon.setSamSchluesselID(symKey(1));
		askon.setSamSAMID(4711);
		askon.setSamLoadKeyZaehler(1);
		askon.setSamNutzungsLimitNeu(limit);
		askon.setTransSendeAuftragstyp(3);
		return askon;
	}

	static SymSchluesselIDType symKey(long version) {
		SymSchluesselIDType key = new SymSchluesselIDType();
		key.setSchluesselInhaberID(4096);
		key.setSchluesselNummer(0x40);
		key.setSchluesselVersion(version);
		return key;
	}

	static ASymSchluesselIDType asymKey(String signatur) {
		ASymSchluesselIDType key = new ASymSchluesselIDType();
		key.setSchluesselInhaberID(4096);
		key.setSchluesselNummer(0x41);
		key.setSchluesselVersion(1);
		// String.getBytes uses the platform default charset; for the ASCII strings passed here
		// that is one byte per character.
		key.setSignaturSchluessel(signatur.getBytes());
		return key;
	}

	/** Kopf einer Transaktion des Senders an PV Light (4096, Rolle 3) mit neuer Sequenznummer */
	static <T extends TXBASEType> T tx(T tx, long sender, long rolle) {
		// Sender and role come from the arguments, and SEQ supplies a new sequence number, so even
		// otherwise identical requests differ.
		IONTransaktionIDType id = new IONTransaktionIDType();
		id.setTransSenderID(sender);
		id.setTransSenderRolle(KommunikationsParterRolle.fromValue(rolle));
		id.setTransSequenznummer(SEQ.incrementAndGet());
		IONTXHEADERType header = new IONTXHEADERType();
		header.setTransEmpfaengerID(4096);
		header.setTransEmpfaengerRolle(KommunikationsParterRolle.fromValue(3));
		header.setTransTransaktionID(id);
		header.setTransTransaktionsTyp(1L);
		header.setTransTransaktionsZeitpunkt(Calendar.getInstance());
		tx.setTxbase(header);
		return tx;
	}

	/**
	 * Builds the header like tx() from 4100 role 1 and copies only the reference's transaction ID,
	 * so the referenced request need not have been sent.
	 */
	static <T extends TXSMITType> T mitteilung(T mit, TXBASEType bezug, MitteilungCODEType entscheidung) {
		tx(mit, 4100, 1);
		mit.setSperrAnforderungBezug(bezug.getTxbase().getTransTransaktionID());
		mit.setSperrEntscheidung(entscheidung);
		return mit;
	}

	/** Anforderung/Auftrag zur Anforderung anf (Sequenznummer), sobald bearbeitungsstatus erreicht ist */
	static KeyAnforderungUndAuftrag auftrag(final JpaRepository<? extends KeyAnforderungUndAuftrag, Long> repo, TXBASEType anf,
			final int bearbeitungsstatus) {
		final long seq = anf.getTxbase().getTransTransaktionID().getTransSequenznummer();
		// A one-element array lets the anonymous Callable hand the match back, since captured
		// locals must be final.
		final KeyAnforderungUndAuftrag[] found = new KeyAnforderungUndAuftrag[1];
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Scans every row on each poll; with several matches the last one wins.
				for (KeyAnforderungUndAuftrag a : repo.findAll()) {
					if (a.getTransSequenznummer() == seq && a.getBearbeitungsstatus() == bearbeitungsstatus) {
						found[0] = a;
					}
				}
				return found[0] != null;
			}
		});
		// Not null here, since await() fails the test when no match appears.
		return found[0];
	}

	/**
	 * tableWhere is pasted after "from", so it must hold a table name plus an optional where
	 * clause.
	 */
	static int sperrstatus(String tableWhere) {
		return sql("select sperrstatus from " + tableWhere);
	}

	static int sql(String query) {
		// queryForObject expects exactly one row; a new JdbcTemplate on pv's DataSource is built
		// for each call.
		return new JdbcTemplate(pv.bean(DataSource.class)).queryForObject(query, Integer.class);
	}

	static void awaitSql(final int expected, final String query) {
		await(new Callable<Boolean>() {
			public Boolean call() {
				// An exception from the query is not retried: await() turns it into an
				// AssertionError at once.
				return sql(query) == expected;
			}
		});
	}

	static void assertVx0(VXMessageType vx) {
		// The status text serves as the failure message when the code is not 0.
		assertEquals(vx.getStatusText(), 0L, vx.getStatusCode().value());
	}

	static TXBType txb(Partner partner, TXBASEType req) {
		return answer(partner, TXBType.class, req);
	}

	static TXAType txa(Partner partner, TXBASEType req) {
		return answer(partner, TXAType.class, req);
	}

	/** Die Antwort (TXB/TXA), die der Partner auf req bekommen hat */
	static <T extends TXRETType> T answer(final Partner partner, final Class<T> type, TXBASEType req) {
		// Answers are matched only by TransOrigID sequence number; answers without TransOrigID are
		// skipped and the last match wins.
		final long seq = req.getTxbase().getTransTransaktionID().getTransSequenznummer();
		final Object[] found = new Object[1];
		await(new Callable<Boolean>() {
			public Boolean call() {
				for (T ret : partner.received(type)) {
					if (ret.getTransOrigID() != null && ret.getTransOrigID().getTransSequenznummer() == seq) {
						found[0] = ret;
					}
				}
				return found[0] != null;
			}
		});
		assertNotNull(type.getSimpleName() + " auf " + seq, found[0]);
		return type.cast(found[0]);
	}

	/**
	 * Checks the condition up to 100 times with 100 ms pauses, about 10 seconds; an exception from
	 * the condition or the sleep ends the wait at once as an AssertionError, and 100 false results
	 * fail the test.
	 */
	static void await(Callable<Boolean> condition) {
		try {
			for (int i = 0; i < 100; i++) {
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				Thread.sleep(100);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("Bedingung nicht erfuellt");
	}
}
