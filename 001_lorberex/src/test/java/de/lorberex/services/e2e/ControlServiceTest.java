/*
 * Exercises the WsControlService operations over RMI against one application instance started for
 * the whole class. Each test then checks what the recording partners under pv.partner (zvm, kose,
 * kvp, ah) received and what the database holds, through beans, JPQL and JDBC. The static pv and
 * control are shared by all tests, so partner records from one test stay visible to the next.
 * Transactions sent in as KVP 4100 are built by anf, which draws sequence numbers from the shared
 * SEQ counter. Effects that appear after a call returns are awaited with ScheduledJobsTest.warte,
 * and queries go through ScheduledJobsTest.query.
 */
package de.lorberex.services.e2e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.text.SimpleDateFormat;

import javax.sql.DataSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.remoting.rmi.RmiProxyFactoryBean;

import de.lorberex.jaws.model.konfiguration.ConfigurationParameter;
import de.lorberex.main.PvClient;
import de.lorberex.parser.VdvKaBytes;
import de.lorberex.jaws.service.ConfigparamCache;
import de.lorberex.jaws.service.ConfigurationService;
import de.lorberex.main.PvLight;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.SAMEintragDao;
import de.lorberex.pvlight.dataaccess.dao.repository.BerechtigungenVerlaufRepository;
import de.lorberex.pvlight.dataaccess.dao.repository.BerechtigungsRegisterRepo;
import de.lorberex.pvlight.dataaccess.model.sperrwesen.BerechtigungenVerlauf;
import de.lorberex.pvlight.dataaccess.model.BerHilfsID;
import de.lorberex.pvlight.dataaccess.model.register.BerechtigungRegistriert;
import de.lorberex.pvlight.dataaccess.dao.repository.AsymKeyRepo;
import de.lorberex.pvlight.dataaccess.dao.repository.MonitoringRepo;
import de.lorberex.pvlight.dataaccess.dao.repository.SymKeyRepo;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.share.util.JSONUtil;
import de.lorberex.pvlight.dataaccess.model.register.AsymKey;
import de.lorberex.pvlight.dataaccess.model.register.Mkpv;
import de.lorberex.pvlight.dataaccess.model.register.MkpvId;
import de.lorberex.pvlight.dataaccess.model.register.SAMEintrag;
import de.lorberex.pvlight.dataaccess.model.sperrwesen.KoseKonfiguration;
import de.lorberex.pvlight.share.dto.efm.EfmDataDto;
import de.lorberex.pvlight.share.service.rmi.WsControlService;
import de.lorberex.services.EfmService;
import vdv.ka.ah._2.TXSAANFSType;
import vdv.ka.ah._2.TXSANFSType;
import vdv.ka.ion._2.ASymSchluesselIDType;
import vdv.ka.ion._2.BerechtigungIDType;
import vdv.ka.ion._2.EFMProduktIDType;
import vdv.ka.ion._2.SymSchluesselIDType;
import vdv.ka.ion._2.IONTXHEADERType;
import vdv.ka.ion._2.IONTransaktionIDType;
import vdv.ka.ion._2.TXAType;
import vdv.ka.ion._2.TXBASEType;
import vdv.ka.ion._2.TXSAANFASYMKType;
import vdv.ka.ion._2.TXSANFSYMKType;
import vdv.ka.ion._2.TXSFREIMITASYMKType;
import vdv.ka.ion._2.TXSMITSYMKType;
import vdv.ka.ion._2.TXSMITType;
import vdv.ka.ion._2.TransaktionsdatensatzType;
import vdv.ka.kvp_dl_pv._2.TXEBERType;
import vdv.ka.pv._2.PVPortType;
import vdv.ka.ion._2.TXBType;
import vdv.ka.ion._2.TXRETType;
import vdv.ka.kose._2.TXKKReqType;
import vdv.ka.kvp_dl_pv._2.TXSAANFBType;
import vdv.ka.kvp_dl_pv._2.TXSANFBType;
import vdv.ka.kose._2.TXSAUFKASYMReqType;
import vdv.ka.kose._2.TXSAUFKSYMReqType;
import vdv.ka.kose._2.TXSFREIKASYMReqType;
import vdv.ka.kose._2.TXSFREIKSYMReqType;
import vdv.ka.kose._2.TXSLOrgRespType;
import vdv.ka.kose._2.TXSNAWListRespType;
import vdv.ka.zvm.common._1.DiensteAnmeldenResponseResult;

/** Der Steuerdienst WsControlService ueber RMI, wie der Start ihn exportiert, gegen die Partner-Stand-ins. */
public class ControlServiceTest {

	private static PvLight pv;
	private static WsControlService control;

	@BeforeClass
	public static void start() throws Exception {
		pv = PvLight.start();
		// RmiProxyFactoryBean creates the proxy in afterPropertiesSet, so getObject must come
		// after it; the port is the one the started instance reports.
		RmiProxyFactoryBean proxy = new RmiProxyFactoryBean();
		proxy.setServiceUrl("rmi://localhost:" + pv.rmiPort + "/WsControlService");
		proxy.setServiceInterface(WsControlService.class);
		proxy.afterPropertiesSet();
		control = (WsControlService) proxy.getObject();
	}

	@AfterClass
	public static void stop() {
		pv.stop();
	}

	@Test
	public void connectionTestAndReloadOfSystemParameters() {
		assertEquals("Ok", control.testConnection());
		ConfigurationService conf = pv.bean(ConfigurationService.class);
		// The stored parameter changes first and reaches ConfigparamCache only through
		// initializeSystemParameters, so the final check proves the reload over RMI. If no
		// parameter has this key, the loop changes nothing and the check fails.
		for (ConfigurationParameter p : conf.getAllConfParams()) {
			if (p.getConfKey().equals("sys_zeit_statistik")) {
				p.setConfValue("1439");
				conf.updateConfParam(p);
			}
		}
		control.initializeSystemParameters();
		assertEquals("1439", pv.bean(ConfigparamCache.class).getSystemparameterMapString().get("sys_zeit_statistik"));
	}

	@Test
	public void zvmRegisterAndUnregisterAndUnregisterTwiceIsRefused() {
		// die Anmeldung beim Start ging an die Seed-Adresse, vor dem Umstellen auf die Stand-ins
		assertEquals(DiensteAnmeldenResponseResult.VALUE_1, control.registerAtZvm().getErgebnis());
		// The order matters: the first unregister succeeds with VALUE_1 and removes the partner's
		// entry, the second finds nothing and gets VALUE_2, and the last register leaves the
		// service registered again.
		assertEquals(DiensteAnmeldenResponseResult.VALUE_1, control.unregisterAtZvm().getErgebnis());
		assertFalse(pv.partner.zvm.angemeldet.contains("4096/3"));
		assertEquals(DiensteAnmeldenResponseResult.VALUE_2, control.unregisterAtZvm().getErgebnis());
		assertEquals(DiensteAnmeldenResponseResult.VALUE_1, control.registerAtZvm().getErgebnis());
		assertTrue(pv.partner.zvm.angemeldet.contains("4096/3"));
	}

	@Test
	public void koseKonfigurationAddDeleteAndUnknownProductRefused() throws Exception {
		// The same KoseKonfiguration object is reused for all three calls. Only its product ID
		// switches between 4096/1 and 4096/2, and an end date is added before the final delete.
		KoseKonfiguration k = new KoseKonfiguration();
		k.setOrganisationID(4101);
		k.setProduktId(produkt(1L));
		TXRETType ret = control.koseKonfigurationAdd(k);
		assertTrue(ret instanceof TXBType);
		assertEquals(4101L, pv.partner.kose.last(TXKKReqType.class).getOrgAkzeptanzKandidat());
		assertEquals(1, ScheduledJobsTest.query(pv, "select k from KoseKonfiguration k where k.organisationID = 4101").size());
		// Produkt, das nicht in der Akzeptanzliste der Organisation steht: TXA 82 der KOSE
		k.setProduktId(produkt(2L));
		TXRETType txa = control.koseKonfigurationDeleteFromAkzeptant(k);
		assertEquals(82L, (long) ((TXAType) txa).getTransAblehnungGrund());
		k.setProduktId(produkt(1L));
		k.setGueltigkeitsEnde(Calendar.getInstance());
		assertTrue(control.koseKonfigurationDelete(k) instanceof TXBType);
		assertTrue(pv.partner.kose.akzeptanz.get(0).getProdProduktID().isEmpty());
	}

	@Test
	public void sperrlisteAndSperrnachweiseOnDemand() throws Exception {
		TXSLOrgRespType org = control.sperrlisteOrgAnfordern();
		assertNotNull(org.getSperrliste());
		TXSNAWListRespType nachweise = control.sperrNachweiseAnfordern();
		assertNotNull(nachweise);
		// Two TXB acknowledgements are expected at the KOSE partner after these two requests.
		assertEquals(2, pv.partner.kose.received(TXBType.class).size());
	}

	@Test
	public void symmetricKeyBlockAndUnblock() throws Exception {
		// Key number 0x40, version 7 of organisation 4096 is stored first. Blocking with reason 3
		// sets the stored row's sperrgrund to 3, and releasing clears it to null again.
		Mkpv key = new Mkpv();
		MkpvId id = new MkpvId();
		id.setSchluesselnummer(0x40);
		id.setSchluesselversion(7);
		key.setId(id);
		key.setOrganisationsID(4096L);
		pv.bean(SymKeyRepo.class).save(key);
		Calendar ende = Calendar.getInstance();
		control.symmetrischenSchluesselSperren(id, 4096L, ende, 3);
		SymSchluesselIDType kandidat = pv.partner.kose.last(TXSAUFKSYMReqType.class).getKeySperrkandidat();
		assertEquals(7L, kandidat.getSchluesselVersion());
		assertEquals(Integer.valueOf(3), pv.bean(SymKeyRepo.class).findOne(id).getSperrgrund());
		control.symmetrischenSchluesselFreigeben(id, 4096L);
		assertNotNull(pv.partner.kose.last(TXSFREIKSYMReqType.class));
		assertNull(pv.bean(SymKeyRepo.class).findOne(id).getSperrgrund());
	}

	@Test
	public void asymmetricKeyBlockAndUnblock() throws Exception {
		// The asymmetric key is addressed only by its signature bytes 9, 8, 7 in the control
		// calls. The stored row's sperrgrund follows 2, then null.
		ASymSchluesselIDType schluessel = new ASymSchluesselIDType();
		schluessel.setSchluesselInhaberID(4100);
		schluessel.setSignaturSchluessel(new byte[] { 9, 8, 7 });
		long id = pv.bean(AsymKeyRepo.class).save(new AsymKey(schluessel)).getId();
		control.asymmetrischenSchluesselSperren(new byte[] { 9, 8, 7 }, Calendar.getInstance(), 2);
		assertNotNull(pv.partner.kose.last(TXSAUFKASYMReqType.class));
		assertEquals(Integer.valueOf(2), pv.bean(AsymKeyRepo.class).findOne(id).getSperrgrund());
		control.asymmetrischenSchluesselFreigeben(new byte[] { 9, 8, 7 });
		assertNotNull(pv.partner.kose.last(TXSFREIKASYMReqType.class));
		assertNull(pv.bean(AsymKeyRepo.class).findOne(id).getSperrgrund());
	}

	@Test
	public void entitlementBlockAndUnblockRequestsToTheKvpAndUnknownEntitlementRefused() throws Exception {
		// Entitlement number 500 of KVP 4100 is set in both BerechtigungID and BerHilfsID. The
		// block request to the KVP carries 500, and the stored status code becomes 1.
		BerechtigungRegistriert ber = new BerechtigungRegistriert();
		ber.setBerechtigungID(new BerechtigungIDType());
		ber.getBerechtigungID().setKvpID(4100);
		ber.getBerechtigungID().setBerechtigungNummer(500);
		ber.setBerHilfsID(new BerHilfsID());
		ber.getBerHilfsID().setKvpId(4100);
		ber.getBerHilfsID().setBerechtigungsNr(500);
		ber.setProduktNummer(1);
		long id = pv.bean(BerechtigungsRegisterRepo.class).save(ber).getId();
		control.sperrAnforderungErzeugen(id, 2);
		assertEquals(500L, pv.partner.kvp.last(TXSANFBType.class).getBerBerechtigungID().getBerechtigungNummer());
		assertEquals(1, pv.bean(BerechtigungsRegisterRepo.class).findOne(id).getSperrStatusTypeCode());
		// Sperrmitteilung der KVP (sonst ueber reqSMITB): gesperrt
		BerechtigungenVerlaufRepository verlauf = pv.bean(BerechtigungenVerlaufRepository.class);
		BerechtigungenVerlauf v = verlauf.findNewestByKvpIdAndBid(4100, id);
		v.setMitteilungCode(1);
		verlauf.save(v);
		control.sperrAufhebungsAnforderungErzeugen(id);
		assertNotNull(pv.partner.kvp.last(TXSAANFBType.class));
		// An ID with no stored entitlement must end in PVLightException; fail() is reached only if
		// the call returns normally.
		try {
			control.sperrAnforderungErzeugen(999999, 2);
			fail();
		} catch (PVLightException e) {
			assertTrue(e.getMessage().contains("keine Berechtigung"));
		}
	}

	@Test
	public void resendTransactionToTheKvp() throws Exception {
		// The monitoring row holds the TXA from ScheduledJobsTest.txa (sender 4101, sequence
		// 88001, reason 208), both as an object and as zipped JSON, with a changed transAuftrag.
		Monitoring m = Monitoring.newEmptyInstance();
		m.setTxBase(ScheduledJobsTest.txa(4101, 88001));
		m.getTxBase().ermitteleBaseType().getTxbase().setTransAuftrag("Auftrag 7");
		m.setRequestJSONZip(JSONUtil.fromObject2JsonZip(m.getTxBase()));
		m.setRichtung(Monitoring.Richtung.EIN);
		long id = pv.bean(MonitoringRepo.class).save(m).getId();
		control.resendTX(id, 4100L, 1L);
		// resendTX addresses the TXA to 4100, but the KVP partner may receive it after the call
		// returns, so the check polls for up to 10 s. Reason 208 is the one txa set.
		TXAType txa = ScheduledJobsTest.warte(10, () -> pv.partner.kvp.last(TXAType.class));
		assertEquals(4100L, txa.getTxbase().getTransEmpfaengerID());
		assertEquals(208L, (long) txa.getTransAblehnungGrund());
		// der Kopf der erneut gesendeten TX behaelt seine Daten
		assertEquals("Auftrag 7", txa.getTxbase().getTransAuftrag());
	}

	@Test
	public void samBlockAndUnblockAtTheAh() throws Exception {
		// SAM 703711 is stored first. Its sperrstatus becomes 1 with the block request and 3 with
		// the lift request, and each request also reaches the AH partner.
		SAMEintrag sam = new SAMEintrag();
		sam.setSamID(703711);
		pv.bean(SAMEintragDao.class).persist(sam);
		control.samSperrungAnfordern(703711, 1, 5);
		assertEquals(703711L, pv.partner.ah.last(TXSANFSType.class).getSamSperrkandidat());
		assertEquals(1, pv.bean(SAMEintragDao.class).findBySamID(703711).getSperrstatus());
		control.samSperraufhebungAnfordern(703711, 1, 5);
		assertNotNull(pv.partner.ah.last(TXSAANFSType.class));
		assertEquals(3, pv.bean(SAMEintragDao.class).findBySamID(703711).getSperrstatus());
	}

	@Test
	public void efmDataInitAndOrganisationLookup() {
		// Only the display text is set; after initEfmDaten it counts as an existing ticket type.
		// The organisation lookup returns null for 4999.
		EfmDataDto efm = new EfmDataDto();
		efm.setDarstellungstext("NEUTICKET");
		control.initEfmDaten(Collections.singleton(efm));
		assertTrue(pv.bean(EfmService.class).ticketTypExist("NEUTICKET"));
		assertEquals(Integer.valueOf(4100), control.getOrganisation(4100, 1).getOrganisationsID());
		assertNull(control.getOrganisation(4999, 1));
	}

	@Test
	public void keyMitteilungenAnswerTheKvpsRequests() throws Exception {
		// Key 0x40, version 11 of organisation 4096 is stored so that the KVP's block request can
		// name it through getSymSchluesselID.
		Mkpv key = new Mkpv();
		MkpvId keyId = new MkpvId();
		keyId.setSchluesselnummer(0x40);
		keyId.setSchluesselversion(11);
		key.setId(keyId);
		key.setOrganisationsID(4096L);
		pv.bean(SymKeyRepo.class).save(key);
		// The client acts as KVP 4100 through the web service at /pv. Both requests get fresh
		// sequence numbers from anf, and these numbers later identify the request rows.
		PVPortType kvp = PvClient.port(PVPortType.class, pv.address + "/pv");
		TXSANFSYMKType sym = anf(new TXSANFSYMKType());
		sym.setKeySperrkandidatsym(key.getSymSchluesselID());
		sym.setSperrSperrgrund(2);
		kvp.reqSANFSYMK(sym);
		TXSAANFASYMKType asym = anf(new TXSAANFASYMKType());
		asym.setKeySperrkandidatasym(new ASymSchluesselIDType());
		asym.getKeySperrkandidatasym().setSchluesselInhaberID(4096);
		asym.getKeySperrkandidatasym().setSchluesselNummer(0x41);
		asym.getKeySperrkandidatasym().setSchluesselVersion(1);
		asym.getKeySperrkandidatasym().setSignaturSchluessel("SIGNATUR".getBytes());
		asym.setSperrSperrgrund(1);
		kvp.reqSAANFASYMK(asym);
		long symSeq = seq(sym), asymSeq = seq(asym);
		// Both request rows are stored asynchronously, and stand and first return null until the
		// rows exist, so warte polls for them. The asymmetric row also yields the key ID that
		// sperrFreigabeMitteilungErzeugen needs.
		ScheduledJobsTest.warte(10, () -> stand("Sym", symSeq));
		long asymId = (Long) ScheduledJobsTest.warte(10, () -> first("select a.asymKey.id from AsymKeyAnforderungUndAuftrag a where a.transSequenznummer = " + asymSeq));

		// The decision codes 1 and 3 passed here come back in the messages to the KVP and in the
		// mitteilungCode of the request rows.
		control.sperrMitteilungErzeugen(keyId, symSeq, 1);
		control.sperrFreigabeMitteilungErzeugen(asymId, asymSeq, 3);
		TXSMITType sperr = pv.partner.kvp.last(TXSMITSYMKType.class), frei = pv.partner.kvp.last(TXSFREIMITASYMKType.class);
		mitteilung(sperr, symSeq, 1);
		mitteilung(frei, asymSeq, 3);
		// Anforderung bearbeitet (1) mit der Sequenznummer und dem Code der Mitteilung
		assertEquals(java.util.Arrays.asList(1, seq(sperr), 1), java.util.Arrays.asList(stand("Sym", symSeq)));
		assertEquals(java.util.Arrays.asList(1, seq(frei), 3), java.util.Arrays.asList(stand("Asym", asymSeq)));
	}

	@Test
	public void resendKontrolldatenToTheKvpAndBlockedKvpRefused() throws Exception {
		// anf makes KVP 4100 the sender. The sender is then changed to 4101 with role 2, and the
		// client below is built for the same 4101 and 2.
		TXEBERType eber = anf(new TXEBERType());
		eber.getTxbase().getTransTransaktionID().setTransSenderID(4101);
		eber.getTxbase().getTransTransaktionID().setTransSenderRolle(vdv.ka.common._2.KommunikationsParterRolle.fromValue(2));
		eber.setFahrttransaktion(new TransaktionsdatensatzType());
		// The current local time in digits is parsed as hexadecimal, so each decimal digit becomes
		// one nibble and the 14 digits fill exactly the seven time bytes.
		String jetzt = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		// The trip record 0xE4 holds allgemein with type 13 and aft for KVP 4100. Its entitlement
		// number 7000 + SEQ % 1000 lies between 7000 and 7999 and follows SEQ.
		byte[] fahrt = VdvKaBytes.tlv(0xE4, VdvKaBytes.allgemein(13, VdvKaBytes.num(Long.parseLong(jetzt, 16), 7)),
				VdvKaBytes.aft(4100, 7000 + SEQ % 1000, 4096, 1, 2));
		eber.getFahrttransaktion().setTransaktionsdaten(fahrt);
		// Status code 0 is the accepted reply. Forwarding to the KVP happens later, so the test
		// waits for the Kontrolldaten row of this sequence number with versendungErfolgt set.
		assertEquals(0L, PvClient.port(PVPortType.class, pv.address + "/pv", 4101L, 2L).reqEBER(eber).getStatusCode().value());
		long seq = seq(eber);
		long id = (Long) ScheduledJobsTest.warte(10, () -> first("select k.id from Kontrolldaten k where k.versendungErfolgt = true"
				+ " and k.monitoring.transTransaktionID.transSequenznummer = " + seq));
		// Matching is on the exact trip bytes, so one forward and then one resend give counts 1
		// and 2.
		assertEquals(1, eberAnKvp(fahrt));
		control.resendKontrolldaten(id);
		assertEquals(2, eberAnKvp(fahrt));
		// KVP gesperrt: Meldung 277, nichts gesendet
		JdbcTemplate jdbc = new JdbcTemplate(pv.bean(DataSource.class));
		// The KVP is blocked directly in the database. finally clears the flag even when an
		// assertion fails, because the instance is shared by every test in the class.
		jdbc.update("update KAOrganisation set sperrschalter = true where organisationsID = 4100 and rolle = 1");
		try {
			control.resendKontrolldaten(id, true);
			fail();
		} catch (PVLightException e) {
			assertTrue(e.getMessage().contains("Es darf nichts gesendet werden"));
		} finally {
			jdbc.update("update KAOrganisation set sperrschalter = false where organisationsID = 4100 and rolle = 1");
		}
		// Still 2: the refused resend sent nothing.
		assertEquals(2, eberAnKvp(fahrt));
		assertNotNull(first("select m from Meldung m where m.code = 277"));
	}

	/**
	 * Counts the TXEBER transactions at the KVP partner whose trip bytes equal fahrt byte for
	 * byte.
	 */
	private static long eberAnKvp(byte[] fahrt) {
		return pv.partner.kvp.received(TXEBERType.class).stream()
				.filter(t -> java.util.Arrays.equals(fahrt, t.getFahrttransaktion().getTransaktionsdaten())).count();
	}

	/**
	 * Returns null instead of an empty result, so it can serve as a warte condition.
	 */
	private static Object first(String jpql) {
		java.util.List<?> l = ScheduledJobsTest.query(pv, jpql);
		return l.isEmpty() ? null : l.get(0);
	}

	/** Bearbeitungsstatus und Mitteilungs-Sequenznummer der Anforderung seq */
	private static Object[] stand(String art, long seq) {
		// The entity name is built from art, so Sym and Asym select the SymKey and AsymKey request
		// tables. The row also holds the message code, and the method returns null while no row
		// exists.
		return (Object[]) first("select a.bearbeitungsstatus, a.mitteilungTransSequenznummer, a.mitteilungCode from " + art
				+ "KeyAnforderungUndAuftrag a where a.transSequenznummer = " + seq);
	}

	/**
	 * Checks that a message refers to the request's sequence number, carries the expected decision
	 * code and goes to KVP 4100.
	 */
	private static void mitteilung(TXSMITType mit, long bezug, int code) {
		assertEquals(bezug, (long) mit.getSperrAnforderungBezug().getTransSequenznummer());
		assertEquals(code, mit.getSperrEntscheidung().value());
		assertEquals(4100L, mit.getTxbase().getTransEmpfaengerID());
	}

	/**
	 * Starts from the clock's last five millisecond digits times ten, e.g. 12345 gives 123450, so
	 * the first anf call uses 123451; the start value depends on when the class loads.
	 */
	private static long SEQ = System.currentTimeMillis() % 100000L * 10L;

	private static long seq(TXBASEType tx) {
		return tx.getTxbase().getTransTransaktionID().getTransSequenznummer();
	}

	/** Kopf einer Transaktion der KVP 4100 (Rolle 1) an PV Light mit neuer Sequenznummer */
	static <T extends TXBASEType> T anf(T tx) {
		// Each call takes the next SEQ value and fills the header with 4096 and 3, as
		// ScheduledJobsTest.txa does. The same tx object is returned for chaining.
		IONTransaktionIDType id = new IONTransaktionIDType();
		id.setTransSenderID(4100);
		id.setTransSenderRolle(vdv.ka.common._2.KommunikationsParterRolle.fromValue(1));
		id.setTransSequenznummer(++SEQ);
		tx.setTxbase(new IONTXHEADERType(null, 4096, 3, null, id, 1L, Calendar.getInstance(), null, null, null, null, null));
		return tx;
	}

	/**
	 * Product of organisation 4096 with the given number.
	 */
	static EFMProduktIDType produkt(Long nummer) {
		EFMProduktIDType p = new EFMProduktIDType();
		p.setOrganisationID(4096);
		p.setProduktNummer(nummer);
		return p;
	}
}
