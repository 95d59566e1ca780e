/*
 * Drives the scheduled jobs of one application instance started for the whole class. Setup writes
 * the job parameters, reloads them and stores a statistics input row dated yesterday. Each test
 * then seeds the recording partners under pv.partner or the database, calls one job method
 * directly on its bean, and checks the stored rows and the transactions the partners received. The
 * PKI test also starts an in-memory LDAP directory and writes key and trust stores under a
 * temporary catalina.base. The static helpers for byte records, transaction headers, dates, JPQL
 * queries and polling are shared with ControlServiceTest.
 */
package de.lorberex.services.e2e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.InetAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.util.ReflectionUtils;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.X509CRLHolder;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.Entry;

import de.lorberex.jaws.model.konfiguration.ConfigurationParameter;
import de.lorberex.jaws.service.ConfigurationService;
import de.lorberex.main.PvLight;
import de.lorberex.pvlight.dataaccess.dao.repository.MonitoringRepo;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.share.service.rmi.WsControlService;
import de.lorberex.pvlight.ws.stammdaten.OrgListAnfordern;
import de.lorberex.services.PKICache;
import de.lorberex.ws.cert.CertificateManagementService;
import de.lorberex.services.impl.StatistikServiceScheduler;
import de.lorberex.services.kose.KoseService;
import de.lorberex.services.scheduling.EntfernungKontrollnachweiseService;
import de.lorberex.services.scheduling.ReExecutorService;
import vdv.ka.common._2.KommunikationsParterRolle;
import vdv.ka.ion._2.BerechtigungIDType;
import vdv.ka.ion._2.IONTransaktionIDType;
import vdv.ka.ion._2.TXAType;
import vdv.ka.ion._2.TXBType;
import vdv.ka.kose._2.TXSInfBerRespType;
import vdv.ka.kose._2.TXSInfOrgRespType;
import partners.Kose;
import vdv.ka.ion._2.ASymSchluesselIDType;
import vdv.ka.ion._2.SymSchluesselIDType;
import vdv.ka.kose._2.TXSLDNMReqType;
import vdv.ka.kose._2.TXSLReqType;
import vdv.ka.ion._2.TransaktionsdatensatzType;
import vdv.ka.ion._2.TXSNAWBReqType;
import vdv.ka.kose.attachments._2.TXNLBERType;
import vdv.ka.kose.attachments._2.TXSLBERType;
import vdv.ka.kose.attachments._2.TXSLDBERType;
import vdv.ka.kose.attachments._2.TXSLKeyASymType;
import vdv.ka.kose.attachments._2.TXSLKeySymType;
import vdv.ka.kose.types._2.SperrStatusType;
import vdv.ka.kose.attachments._2.TXSLORGType;
import vdv.ka.kose.attachments._2.TXSLSAMType;
import vdv.ka.kose.types._2.FehlendeListenType;
import vdv.ka.kose.types._2.KandidatListeZyklenType;
import vdv.ka.kose.types._2.KandidatZyklenType;
import vdv.ka.kose.types._2.ListenGrundTypEnumType;
import vdv.ka.kose.types._2.ZyklusZyklenType;

/** Die zeitgesteuerten Jobs gegen die Partner-Stand-ins: Job-Methode direkt an der Bean, einmal ueber den Scheduler. */
public class ScheduledJobsTest {

	private static PvLight pv;
	private static KoseService kose;

	@BeforeClass
	public static void start() throws Exception {
		pv = PvLight.start();
		// The KoseService bean is fetched once, and several tests call its job methods directly.
		kose = pv.bean(KoseService.class);
		// nur die Statistik laeuft ueber den Scheduler (Periode 1 Minute), die anderen Jobs rufen die Tests
		ConfigurationService conf = pv.bean(ConfigurationService.class);
		for (ConfigurationParameter p : conf.getAllConfParams()) {
			String key = p.getConfKey();
			// String.matches requires the whole key to fit the pattern. sys_zeit_statistik gets 1,
			// and every other matched key gets 0.
			if (key.matches("sys_(sperrnachweise_ermitteln|sper_.*_ermitteln|epvm_sperrliste_.*|org_liste_ermitteln|trans_reexecute"
					+ "|mon_delete_old_kontrollnachweise|zeit_pki_abgleich|zeit_statistik)")) {
				p.setConfValue(key.equals("sys_zeit_statistik") ? "1" : "0");
				conf.updateConfParam(p);
			}
		}
		// The changed values take effect only after this reload of the parameter cache.
		pv.bean(WsControlService.class).initializeSystemParameters();
		// A TXSTATISTIK monitoring row received one day ago gives the statistics job input for the
		// previous day.
		Monitoring gestern = Monitoring.newEmptyInstance();
		gestern.setTransactionName("TXSTATISTIK");
		gestern.setRichtung(Monitoring.Richtung.EIN);
		gestern.setEmpfangsZeit(tage(-1));
		pv.bean(MonitoringRepo.class).save(gestern);
	}

	@AfterClass
	public static void stop() {
		pv.stop();
	}

	@Test
	public void schedulerRunsStatisticsOfPreviousDayOnItsPeriod() throws Exception {
		// Waits up to 90 s, longer than the one-minute period, and then expects exactly one
		// Statistik row.
		List<?> zeilen = warte(90, () -> {
			List<?> l = query("select s from Statistik s where s.transactionName = 'TXSTATISTIK'");
			return l.isEmpty() ? null : l;
		});
		assertEquals(1, zeilen.size());
	}

	@Test
	public void sperrinformationenOrganisationen() throws Exception {
		// Cycle 7 lists candidate 4100 in role 1 with a missing SAM list. The request must store
		// one row for 4100 and cycle 7 with sam true.
		ZyklusZyklenType zyklus = new ZyklusZyklenType();
		zyklus.setZyklusNummer(7);
		zyklus.setZyklusDatum(Calendar.getInstance());
		zyklus.setKandidatListe(new KandidatListeZyklenType());
		KandidatZyklenType kandidat = new KandidatZyklenType();
		kandidat.setKandidatId(4100);
		kandidat.setKandidatRolle(KommunikationsParterRolle.VALUE_1);
		kandidat.setFehlendeListen(new FehlendeListenType());
		kandidat.getFehlendeListen().getFehlendeListeTyp().add(ListenGrundTypEnumType.SAM);
		zyklus.getKandidatListe().getKandidat().add(kandidat);
		pv.partner.kose.zyklen.add(zyklus);

		TXSInfOrgRespType resp = kose.sperrinformationenOrganisationenAnfordern();
		assertNotNull(resp);
		assertEquals(1, query("select s from SperrinformationenOrganisationen s where s.organisationsID = 4100 and s.zyklusNummer = 7 and s.sam = true").size());
	}

	@Test
	public void sperrinformationenBerechtigungenAndUnknownOrganisation() throws Exception {
		// Entitlements of 4100 and 4999 are offered, and only 4100 gets a stored row.
		pv.partner.kose.nm.add(nm(4100, 1));
		pv.partner.kose.nm.add(nm(4999, 2));
		TXSInfBerRespType resp = kose.sperrinformationenBerechtigungenAnfordern();
		assertNotNull(resp);
		assertEquals(1, query("select s from SperrinformationenBerechtigungen s where s.organisationsID = 4100").size());
		assertTrue(query("select s from SperrinformationenBerechtigungen s where s.organisationsID = 4999").isEmpty());
		// unbekannte Organisation: Meldung 703
		assertTrue(!query("select m from Meldung m where m.code = 703").isEmpty());
		// The partner's nm list is shared by the class, so it is emptied for later tests.
		pv.partner.kose.nm.clear();
	}

	@Test
	public void sperrnachweiseGoToTheKvpAsTxsnawbAndAWrongStatusIsRefused() throws Exception {
		// Record 77 moves to status 19 and record 78 to status 5; each is wrapped as a TXNLBER.
		pv.partner.kose.nachweise.add(nachweis(77, 19));
		pv.partner.kose.nachweise.add(nachweis(78, 5));
		assertNotNull(kose.sperrNachweiseAnfordern());
		assertNotNull(pv.partner.kose.last(TXBType.class));
		// The TXSNAWB to the KVP is checked by polling for up to 20 s.
		TXSNAWBReqType snawb = warte(20, () -> pv.partner.kvp.last(TXSNAWBReqType.class));
		assertEquals(4100, snawb.getTxbase().getTransEmpfaengerID());
		assertEquals(4101L, (long) snawb.getOrgSperrkandidat());
		// neuer Status nicht 19 (Sperrung): Fehlercode 136 am Monitoring, fuer TXNLBER geht kein TXA zurueck
		warte(20, () -> query("select m from Monitoring m where m.berechtigungID.berechtigungNummer = 78 and m.fehlercode = 136")
				.isEmpty() ? null : true);
		assertEquals(null, pv.partner.kose.last(TXAType.class));
	}

	/** TXNLBER mit Sperrtransaktion 0xE3 (0x8B: KVP 4100, Nr, Produkt 4096/1, Status 1 -> neu, Seq 2, Sync 2; 0x8A) */
	static TXNLBERType nachweis(long nr, int neu) {
		// The content is 2+4+2+2+1+1+2+2 = 16 bytes; num(4100, 2), for example, writes 0x10 0x04.
		byte[] saeb = tlv(0x8B, num(4100, 2), num(nr, 4), num(4096, 2), num(1, 2), num(1, 1), num(neu, 1), num(2, 2), num(2, 2));
		// The seven-byte time plus the other fields give 28 content bytes, so allgemein is 30
		// bytes and the 0xE3 record holds 18 + 30 = 48.
		byte[] allgemein = tlv(0x8A, num(1, 1), num(0x20240517123045L, 7), num(4711, 2), num(3, 1), num(1234, 2), num(99, 2),
				num(70, 2), num(10, 1), num(123456, 3), num(703710, 3), num(987654, 4));
		TXNLBERType tx = new TXNLBERType();
		tx.setOrgSperrkandidat(4101);
		tx.setSamSperrkandidat(703710);
		tx.setZyklusNummer(1);
		tx.setSperrtransaktionBerechtigung(new TransaktionsdatensatzType());
		tx.getSperrtransaktionBerechtigung().setTransaktionsdaten(tlv(0xE3, saeb, allgemein));
		return tx;
	}

	/**
	 * Same big-endian encoding as VdvKaBytes.num: the last byte is written first, eight bits per
	 * step, and higher bytes are dropped.
	 */
	static byte[] num(long v, int size) {
		byte[] r = new byte[size];
		for (int i = size - 1; i >= 0; i--, v >>= 8) {
			r[i] = (byte) v;
		}
		return r;
	}

	static byte[] tlv(int tag, byte[]... inhalt) {
		java.io.ByteArrayOutputStream o = new java.io.ByteArrayOutputStream();
		for (byte[] b : inhalt) {
			o.write(b, 0, b.length);
		}
		// The result is the tag, then the length as one byte, then the joined content; 48 content
		// bytes give 0x30 as the length.
		byte[] c = o.toByteArray(), r = new byte[c.length + 2];
		r[0] = (byte) tag;
		r[1] = (byte) c.length;
		System.arraycopy(c, 0, r, 2, c.length);
		return r;
	}

	@Test
	public void fiveAutomaticSperrlistenAreStoredAndTheirItemsRegistered() throws Exception {
		// One entry is seeded for each automatic list, and the DNM list also gets entitlement
		// 4100/11.
		Kose k = pv.partner.kose;
		TXSLORGType org = new TXSLORGType();
		org.setOrgSperrkandidat(4101);
		k.org.add(org);
		TXSLSAMType sam = new TXSLSAMType();
		sam.setSamSperrkandidat(703710);
		sam.setSamSequenznummer(5);
		k.sam.add(sam);
		TXSLKeySymType sym = new TXSLKeySymType();
		sym.setKeySperrkandidat(new SymSchluesselIDType());
		sym.getKeySperrkandidat().setSchluesselInhaberID(4100);
		sym.getKeySperrkandidat().setSchluesselNummer(0x40);
		sym.getKeySperrkandidat().setSchluesselVersion(3);
		k.keySym.add(sym);
		TXSLKeyASymType asym = new TXSLKeyASymType();
		asym.setKeyId(new ASymSchluesselIDType());
		asym.getKeyId().setSignaturSchluessel(new byte[] { 1, 2, 3 });
		asym.setSperrAntragsstellerID(4100);
		k.keyAsym.add(asym);
		k.nm.add(nm(4100, 11));
		kose.sperrlisteOrgAnfordernAuto();
		kose.sperrlisteSAMAnfordernAuto();
		kose.sperrlisteKeySymAnfordernAuto();
		kose.sperrlisteKeyAsymAnfordernAuto();
		// ohne NM-Gesamtliste fordert der DNM-Job die Gesamtliste an, danach die Differenzliste
		kose.sperrlisteDNMAnfordernAuto();
		// The difference entry for 4100/12 is added between two cycle switches, before the second
		// DNM run.
		k.neuerZyklus();
		TXSLDBERType d = new TXSLDBERType();
		d.setBerBerechtigungID(nm(4100, 12).getBerBerechtigungID());
		d.setSperrStatus(SperrStatusType.VALUE_1);
		k.addDnm(d);
		k.neuerZyklus();
		kose.sperrlisteDNMAnfordernAuto();
		// Each list is stored once. Its details appear later and are polled for up to 10 s.
		for (String e : new String[] { "SperrlisteOrganisationen", "SperrlisteSAM", "SperrlisteKeySym", "SperrlisteKeyAsym" }) {
			assertEquals(e, 1, query("select s from " + e + " s").size());
			warte(10, () -> query("select d from " + e + "Details d").isEmpty() ? null : true);
		}
		// The two DNM runs give two SperrlisteNM rows and two detail rows.
		assertEquals(2, query("select s from SperrlisteNM s").size());
		warte(10, () -> query("select d from SperrlisteNMDetails d").size() == 2 ? true : null);
		// Four list jobs plus two DNM runs make six requests, matched by six TXB acknowledgements.
		assertEquals(6, k.received(TXSLReqType.class).size() + k.received(TXSLDNMReqType.class).size());
		assertEquals(6, k.received(TXBType.class).size());
	}

	@Test
	public void orgListeVomAh() throws Exception {
		// After the list is fetched, two KAOrganisation rows for 4711 are expected.
		pv.partner.ah.addOrg(4711, "NEU", "Neue Organisation", 1, 2);
		pv.bean(OrgListAnfordern.class).ermittleOrgListe();
		assertEquals(2, query("select o from KAOrganisation o where o.organisationsID = 4711").size());
	}

	@Test
	public void reExecutionOfUnfinishedTransaction() throws Exception {
		MonitoringRepo repo = pv.bean(MonitoringRepo.class);
		Monitoring m = Monitoring.newEmptyInstance();
		// The TXA of sender 4100, sequence 99001, is stored with its transaction ID and as zipped
		// JSON. It has check status 1 at level 0 and was received two hours ago.
		m.setTxBase(txa(4100, 99001));
		m.setTransTransaktionID(m.getTxBase().ermitteleBaseType().getTxbase().getTransTransaktionID());
		m.setRequestJSONZip(de.lorberex.pvlight.share.util.JSONUtil.fromObject2JsonZip(m.getTxBase()));
		m.setRichtung(Monitoring.Richtung.EIN);
		m.setPruefungsstatus(1);
		m.setPruefungslevel(0);
		m.setEmpfangsZeit(stunden(-2));
		final long id = repo.save(m).getId();
		pv.bean(ReExecutorService.class).ermittleUndReexecuteTransaktionen();
		// The test only requires the check status to leave 1 within 10 s.
		warte(10, () -> repo.findOne(id).getPruefungsstatus() != 1 ? true : null);
	}

	@Test
	public void deletionOfOldKontrollnachweise() throws Exception {
		MonitoringRepo repo = pv.bean(MonitoringRepo.class);
		// Two TXEBER rows are stored, received 100 days and 1 day ago; the job must delete only
		// the older one.
		Monitoring alt = Monitoring.newEmptyInstance();
		alt.setTransactionName("TXEBER");
		alt.setRichtung(Monitoring.Richtung.EIN);
		alt.setEmpfangsZeit(tage(-100));
		Monitoring neu = Monitoring.newEmptyInstance();
		neu.setTransactionName("TXEBER");
		neu.setRichtung(Monitoring.Richtung.EIN);
		neu.setEmpfangsZeit(tage(-1));
		long altId = repo.save(alt).getId(), neuId = repo.save(neu).getId();
		pv.bean(EntfernungKontrollnachweiseService.class).deleteOldKontrollnachweise();
		assertEquals(null, repo.findOne(altId));
		assertNotNull(repo.findOne(neuId));
	}

	/**
	 * PKI-Abgleich ueber den Job wie der Scheduler (privat, am Zielobjekt): der Truststore-Eintrag 1004_01_enc (Seriennr. 20)
	 * wird aus dem PKI-Verzeichnis (UnboundID, Seriennr. 99, Sperrliste der Sub-CA) erneuert; Verzeichnis nicht erreichbar: Job
	 * bricht ab, Store unveraendert.
	 */
	@Test
	public void pkiCertificateRefreshFromTheDirectoryAndUnreachableDirectory() throws Exception {
		// setSchema(null) turns off schema checking, so the custom object classes need no schema.
		// Port 0 picks a free port, which getListenPort reads back.
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("c=de");
		config.setSchema(null);
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 0, null));
		InMemoryDirectoryServer ds = new InMemoryDirectoryServer(config);
		ds.startListening();
		String url = "ldap://127.0.0.1:" + ds.getListenPort(), subDn = "cn=VDV ION CA 7,o=VDV ION CA 7,c=de";
		KeyPair rootKey = key(), subKey = key(), userKey = key();
		X500Name rootName = new X500Name("CN=VDV X.509 ROOT 2,O=T-Systems International GmbH,C=DE"), subName = new X500Name("CN=VDV ION CA 7,O=VDV,C=DE");
		X500Name user = new X500Name("CN=1004-01-ENC,OU=01,O=1004,C=DE");
		// The CRL distribution point is the LDAP URL of the sub-CA entry, with spaces encoded as
		// %20.
		String cdp = url + "/" + subDn.replace(" ", "%20");
		X509CRLHolder crl = new X509v2CRLBuilder(subName, new Date()).build(new JcaContentSignerBuilder("SHA256withRSA").build(subKey.getPrivate()));
		// The sub-CA entry carries a CRL with no entries, signed with the sub-CA key.
		add(ds, subDn, "objectClass", "telesecPkiCA", "certificateRevocationList;binary", crl.getEncoded());
		// The certificate with serial 99 is stored under both the binary and the plain
		// userCertificate attribute.
		byte[] neu = cert(subName, subKey, user, userKey, 99, cdp).getEncoded();
		add(ds, "cn=last,ou=enc,ou=01,ou=1004,o=VDV ION CA 7,c=de", "objectClass", "telesecCertificatePerson", "userCertificate;binary", neu,
				"userCertificate", neu);

		// conf.getParentFile().getParent() is the temporary directory two levels above
		// conf/pv-light. catalina.base is set to it and restored in finally.
		File conf = new File(java.nio.file.Files.createTempDirectory("pvlight-pki").toFile(), "conf/pv-light");
		conf.mkdirs();
		save(conf, "pvlight-keystore.jks", "root", cert(rootName, rootKey, rootName, rootKey, 1, null), "sub", cert(rootName, rootKey, subName, subKey, 2, null));
		// The truststore starts with serial 20 under alias 1004_01_enc, issued by the sub-CA with
		// the same distribution point.
		save(conf, "pvlight-truststore.jks", "1004_01_enc", cert(subName, subKey, user, userKey, 20, cdp));
		String catalinaBase = System.getProperty("catalina.base");
		System.setProperty("catalina.base", conf.getParentFile().getParent());
		Object certMgmt = pv.context.getBean("certMgmt");
		// The job method is private, so it is made accessible and invoked by reflection on the
		// certMgmt bean. Its exceptions therefore arrive wrapped in InvocationTargetException.
		Method job = CertificateManagementService.class.getDeclaredMethod("refreshKeyStoreCertificates");
		ReflectionUtils.makeAccessible(job);
		PKICache pki = pv.bean(PKICache.class);
		try {
			parameter("sys_ws_service_wss_validation_enabled", "true");
			// Nothing is expected to answer on port 1. The first run must fail with a
			// CommunicationException as the cause of the cause, and the truststore keeps serial
			// 20.
			parameter("sys_vdv_pki_adresse", "ldap://127.0.0.1:1");
			try {
				job.invoke(certMgmt);
				org.junit.Assert.fail();
			} catch (InvocationTargetException e) {
				assertTrue(e.getCause().getCause() instanceof javax.naming.CommunicationException);
			}
			assertEquals(BigInteger.valueOf(20), serial(pki, "1004_01_enc"));
			// With the directory's URL, the second run replaces the entry with serial 99.
			parameter("sys_vdv_pki_adresse", url);
			job.invoke(certMgmt);
			assertEquals(BigInteger.valueOf(99), serial(pki, "1004_01_enc"));
		} finally {
			System.setProperty("catalina.base", catalinaBase);
			// WSS validation is switched off again and the directory stopped, even when an
			// assertion fails.
			parameter("sys_ws_service_wss_validation_enabled", "false");
			ds.shutDown(true);
		}
	}

	private static BigInteger serial(PKICache pki, String alias) throws Exception {
		return ((X509Certificate) pki.getTrustStore().getCertificate(alias)).getSerialNumber();
	}

	/**
	 * Updates every parameter with this key, then reloads the cache; an unknown key changes
	 * nothing.
	 */
	private static void parameter(String key, String value) {
		ConfigurationService conf = pv.bean(ConfigurationService.class);
		for (ConfigurationParameter p : conf.getAllConfParams()) {
			if (p.getConfKey().equals(key)) {
				p.setConfValue(value);
				conf.updateConfParam(p);
			}
		}
		pv.bean(WsControlService.class).initializeSystemParameters();
	}

	/** Eintrag samt fehlender Elterneintraege; Binaerattribute wie im VDV-PKI mit ";binary" */
	private static void add(InMemoryDirectoryServer ds, String dn, Object... attrs) throws Exception {
		// Missing parents are created first, recursively and without attributes; recursion stops
		// at a parent that exists or at the one-RDN c=de, whose parent is null. For the cn=last
		// entry this creates ou=1004, ou=01 and ou=enc in turn.
		DN parent = new DN(dn).getParent();
		if (parent != null && ds.getEntry(parent.toString()) == null) {
			add(ds, parent.toString());
		}
		Entry entry = new Entry(dn);
		// Attributes come in name, value pairs. byte[] values are added as binary, and anything
		// else is cast to String.
		for (int i = 0; i < attrs.length; i += 2) {
			if (attrs[i + 1] instanceof byte[]) {
				entry.addAttribute((String) attrs[i], (byte[]) attrs[i + 1]);
			} else {
				entry.addAttribute((String) attrs[i], (String) attrs[i + 1]);
			}
		}
		ds.add(entry);
	}

	private static KeyPair key() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		return gen.generateKeyPair();
	}

	private static X509Certificate cert(X500Name issuer, KeyPair issuerKey, X500Name subject, KeyPair key, long serial, String cdp) throws Exception {
		long now = System.currentTimeMillis();
		// Valid from 24 hours (86400000 ms) before now to 24 hours after, with the given serial
		// number.
		JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(issuer, BigInteger.valueOf(serial), new Date(now - 86400000L),
				new Date(now + 86400000L), subject, key.getPublic());
		// Only certificates given a cdp get the non-critical CRL distribution point extension
		// carrying that URI.
		if (cdp != null) {
			GeneralNames names = new GeneralNames(new GeneralName(GeneralName.uniformResourceIdentifier, cdp));
			builder.addExtension(Extension.cRLDistributionPoints, false,
					new CRLDistPoint(new DistributionPoint[] { new DistributionPoint(new DistributionPointName(names), null, null) }));
		}
		// Signed with the issuer's private key, so passing the same name and key pair as issuer
		// and subject gives a self-signed certificate, as for root.
		return new JcaX509CertificateConverter().getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(issuerKey.getPrivate())));
	}

	private static void save(File conf, String file, Object... aliasCerts) throws Exception {
		KeyStore store = KeyStore.getInstance("JKS");
		// load(null, null) creates an empty store before the entries are set; arguments come in
		// alias, certificate pairs.
		store.load(null, null);
		for (int i = 0; i < aliasCerts.length; i += 2) {
			store.setCertificateEntry((String) aliasCerts[i], (Certificate) aliasCerts[i + 1]);
		}
		try (java.io.OutputStream out = new java.io.FileOutputStream(new File(conf, file))) {
			store.store(out, "changeit".toCharArray());
		}
	}

	/**
	 * Entitlement list entry with only the KVP and the entitlement number set.
	 */
	static TXSLBERType nm(long kvp, long nummer) {
		TXSLBERType ber = new TXSLBERType();
		ber.setBerBerechtigungID(new BerechtigungIDType());
		ber.getBerBerechtigungID().setKvpID(kvp);
		ber.getBerBerechtigungID().setBerechtigungNummer(nummer);
		return ber;
	}

	/**
	 * TXA whose header has the given sender, role VALUE_1 and sequence number, with rejection
	 * reason 208.
	 */
	static TXAType txa(long sender, long seq) {
		IONTransaktionIDType id = new IONTransaktionIDType();
		id.setTransSenderID(sender);
		id.setTransSenderRolle(KommunikationsParterRolle.VALUE_1);
		id.setTransSequenznummer(seq);
		TXAType txa = new TXAType();
		txa.setTxbase(new vdv.ka.ion._2.IONTXHEADERType(null, 4096, 3, null, id, 84L, Calendar.getInstance(), null, null, null, null, null));
		txa.setTransAblehnungGrund(208);
		return txa;
	}

	/**
	 * Now shifted by n days; a negative n goes back in time, as tage(-1) for yesterday.
	 */
	static Calendar tage(int n) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, n);
		return c;
	}

	static Calendar stunden(int n) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.HOUR, n);
		return c;
	}

	static List<?> query(String jpql) {
		return query(pv, jpql);
	}

	/**
	 * Creates a new EntityManager per query and closes it in finally after the result list is
	 * fetched.
	 */
	static List<?> query(PvLight pv, String jpql) {
		EntityManager em = pv.bean(EntityManagerFactory.class).createEntityManager();
		try {
			return em.createQuery(jpql).getResultList();
		} finally {
			em.close();
		}
	}

	/**
	 * Calls the condition every 100 ms, sekunden * 10 times (100 calls for 10 s), and returns its
	 * first non-null result. An exception from the condition ends the wait at once, and time spent
	 * inside the condition adds to the total.
	 */
	static <T> T warte(int sekunden, Callable<T> bedingung) throws Exception {
		for (int i = 0; i < sekunden * 10; i++) {
			T t = bedingung.call();
			if (t != null) {
				return t;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("nicht eingetreten in " + sekunden + " s");
	}
}
