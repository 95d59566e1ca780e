/*
 * Starts an in-memory UnboundID LDAP directory holding a generated root CA and sub CA with their
 * revocation lists. It issues sub-CA key pairs for PV, KVP and AH, publishes them in the
 * directory, and writes PV's key and trust stores under a temporary catalina.base. PvLight is then
 * started with PKI and WS-Security parameters pointing at that directory. The single test sends a
 * signed and encrypted request as KVP. It then makes PV call a router that demands WSS4J signature
 * and encryption and records signer subjects in signers. Finally it repeats the KVP request with
 * the revoked signing key. The order in start matters: ldap must be set before cert embeds it in
 * distribution points, and root and sub must exist before store() copies them.
 */
package de.lorberex.ws.security.e2e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.xml.ws.BindingProvider;

import org.apache.cxf.Bus;
import org.apache.cxf.BusFactory;
import org.apache.cxf.endpoint.Client;
import org.apache.cxf.frontend.ClientProxy;
import org.apache.cxf.helpers.CastUtils;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.jaxws.JaxWsServerFactoryBean;
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.AbstractPhaseInterceptor;
import org.apache.cxf.phase.Phase;
import org.apache.cxf.ws.policy.WSPolicyFeature;
import org.apache.cxf.ws.security.wss4j.WSS4JInInterceptor;
import org.apache.ws.security.WSConstants;
import org.apache.ws.security.WSPasswordCallback;
import org.apache.ws.security.WSSecurityEngineResult;
import org.apache.ws.security.components.crypto.Merlin;
import org.apache.ws.security.handler.WSHandlerConstants;
import org.apache.ws.security.handler.WSHandlerResult;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.Entry;

import de.lorberex.jaws.model.konfiguration.ConfigurationParameter;
import de.lorberex.jaws.service.ConfigurationService;
import de.lorberex.main.PvClient;
import de.lorberex.main.PvLight;
import de.lorberex.pvlight.dataaccess.dao.repository.MonitoringRepo;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.share.service.rmi.WsControlService;
import de.lorberex.ws.interceptors.InterceptorHelper;
import partners.Router;
import vdv.ka.ah._2.TXLKAORGReqType;
import vdv.ka.common._2.VXMessageType;
import vdv.ka.pv._2.PVPortType;

/**
 * Signieren und Verschluesseln (WS-SecurityPolicy ionSecurityPolicy): ein Partner signiert/verschluesselt seine Anfrage, PV
 * Light prueft sie (Zertifikate gegen die VDV-PKI, ein UnboundID-Verzeichnis mit Sperrliste) und signiert/verschluesselt die
 * eigenen Anfragen an die Partner. Schluessel: PV 0x1000/3, KVP 0x1004/1, AH 0x1002/4, gesperrt: Seriennummer 99.
 */
public class WsSignEncryptTest {

	private static final char[] PW = "changeit".toCharArray();
	/**
	 * Directory bases of the CA entries. The DNs below are where the CA certificates and
	 * revocation lists are stored, and they double as distribution point paths.
	 */
	private static final String ROOT_BASE = "o=T-Systems International GmbH,c=de", CA_BASE = "o=VDV ION CA 7,c=de";
	private static final String ROOT_DN = "cn=VDV X.509 ROOT 2," + ROOT_BASE, SUB_DN = "cn=VDV ION CA 7," + CA_BASE;
	/**
	 * Certificate names of the CAs; the sub CA's certificate name differs from its directory DN
	 * under CA_BASE.
	 */
	private static final X500Name ROOT = new X500Name("CN=VDV X.509 ROOT 2,O=T-Systems International GmbH,C=DE"),
			SUB = new X500Name("CN=VDV ION CA 7,O=VDV,C=DE");
	/**
	 * Serial placed in the sub CA's revocation list; user() gives it no cn=last entry.
	 */
	private static final long REVOKED = 99;
	private static String catalinaBase, ldap;
	private static PvLight pv;
	private static InMemoryDirectoryServer pki;
	private static KeyPair rootKey, subKey;
	private static X509Certificate root, sub;
	/** Schluessel von KVP und AH mit den Zertifikaten der PV; kvpRevoked: Signaturschluessel des KVP mit gesperrtem Zertifikat */
	private static KeyStore partners, kvpRevoked;
	/** Signaturzertifikate der Nachrichten, die der Router der Partner empfing */
	private static final List<String> signers = new CopyOnWriteArrayList<String>();

	@BeforeClass
	public static void start() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("c=de");
		// Without a schema, the directory accepts object classes and attributes such as
		// telesecPkiCA that are defined nowhere.
		config.setSchema(null);
		// Port 0 on loopback; the actual port is read back once the server is listening.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 0, null));
		pki = new InMemoryDirectoryServer(config);
		pki.startListening();
		ldap = "ldap://127.0.0.1:" + pki.getListenPort();
		rootKey = key();
		subKey = key();
		// The root is self-signed with no distribution point; the sub CA points at the root's
		// entry, which holds the authority revocation list.
		root = cert(ROOT, rootKey, ROOT, rootKey.getPublic(), 1, null);
		sub = cert(ROOT, rootKey, SUB, subKey.getPublic(), 2, ROOT_DN);
		// The root's revocation list names no serials; the sub CA's list revokes serial 99.
		add(ROOT_DN, "objectClass", "telesecPkiCA", "cACertificate;binary", root.getEncoded(), "authorityRevocationList;binary", crl(ROOT, rootKey));
		add(SUB_DN, "objectClass", "telesecPkiCA", "cACertificate;binary", sub.getEncoded(), "certificateRevocationList;binary",
				crl(SUB, subKey, REVOKED));

		// store() copies root and sub, so it can only be called after both are created.
		KeyStore pvKeys = store(), trust = store();
		partners = store();
		kvpRevoked = store();
		// PV's encryption certificate also goes into partners and kvpRevoked so either client can
		// encrypt to PV. PV's signature certificate goes only into partners so the router can
		// verify PV's signature.
		user(pvKeys, 0x1000, 3, "enc", 10, partners, kvpRevoked);
		user(pvKeys, 0x1000, 3, "sig", 11, partners);
		// KVP and AH certificates land in PV's truststore; their private keys stay in partners.
		user(partners, 0x1004, 1, "sig", 20, trust);
		user(partners, 0x1004, 1, "enc", 21, trust);
		user(partners, 0x1002, 4, "sig", 22, trust);
		user(partners, 0x1002, 4, "enc", 23, trust);
		// The revoked KVP signing key exists only in kvpRevoked and is copied into no other store.
		user(kvpRevoked, 0x1004, 1, "sig", REVOKED);

		File base = Files.createTempDirectory("pvlight-base").toFile();
		File conf = new File(base, "conf/pv-light");
		conf.mkdirs();
		save(pvKeys, new File(conf, "pvlight-keystore.jks"));
		save(trust, new File(conf, "pvlight-truststore.jks"));
		try (OutputStream out = new FileOutputStream(new File(conf, "pki-keys.properties"))) {
			out.write("vdv.pki.key.1000_03_enc=changeit\nvdv.pki.key.1000_03_sig=changeit\n".getBytes("ISO-8859-1"));
		}
		catalinaBase = System.getProperty("catalina.base");
		System.setProperty("catalina.base", base.getAbsolutePath());
		pv = PvLight.start();
		// Set after start because setParams needs the running server's beans; it points the PKI
		// lookups at the directory and enables signing and validation on service and client side.
		setParams("sys_vdv_pki_adresse", ldap, "sys_vdv_pki_root_ca_ldap_base", ROOT_BASE, "sys_vdv_pki_sub_ca_ldap_base", CA_BASE,
				"sys_vdv_pki_user_ldap_base", CA_BASE, "sys_ws_security_signature_validation_enabled", "true",
				"sys_ws_service_wss_header_enabled", "true", "sys_ws_service_wss_validation_enabled", "true",
				"sys_ws_client_wss_header_enabled", "true");
	}

	@AfterClass
	public static void stop() {
		if (pv != null) {
			pv.stop();
		}
		if (pki != null) {
			pki.shutDown(true);
		}
		if (catalinaBase == null) {
			System.clearProperty("catalina.base");
		} else {
			System.setProperty("catalina.base", catalinaBase);
		}
	}

	@Test
	public void signedEncryptedMessagesBothWaysAndARevokedSenderCertificateIsRefused() throws Exception {
		// KVP -> PV Light: signiert und verschluesselt, angenommen und registriert
		VXMessageType vx = partner(partners).reqA(WsSecurityTest.txa(4100, 601));
		assertEquals(0L, vx.getStatusCode().value());
		assertNotNull(monitoring(601, 50));

		// PV Light -> AH: ueber einen Router, der nur Nachrichten mit gueltiger Signatur des PV annimmt und sie entschluesselt
		int before = pv.partner.ah.received(TXLKAORGReqType.class).size();
		String endpoint = pv.bean(ConfigurationService.class).getConfParam("sys_zvm_endpoint").getConfValue();
		// secureRouter also points sys_zvm_endpoint at itself; finally restores the earlier
		// endpoint.
		Bus bus = secureRouter("http://localhost:" + freePort() + "/ka/zvm");
		try {
			pv.bean(WsControlService.class).ermittleOrgListe();
		} finally {
			setParams("sys_zvm_endpoint", endpoint);
			bus.shutdown(true);
		}
		assertEquals(before + 1, pv.partner.ah.received(TXLKAORGReqType.class).size());
		// Exactly one signer was recorded. user() built "CN=1000-03-SIG,OU=03,O=1000,C=DE" for org
		// 0x1000, role 3, type sig, and getName reports the parts in reverse order.
		assertEquals("[C=DE,O=1000,OU=03,CN=1000-03-SIG]", signers.toString());

		// Signaturzertifikat des KVP in der Sperrliste der PKI: abgelehnt, nicht registriert
		vx = partner(kvpRevoked).reqA(WsSecurityTest.txa(4100, 602));
		// The revoked signer gets status 255 and no monitoring row appears within 20 polls of 100
		// ms.
		assertEquals(255L, vx.getStatusCode().value());
		assertNull(monitoring(602, 20));
		assertTrue(meldungen().toString(), meldungen().toString().contains("Zertifikat wurde durch CRL widerrufen"));
	}

	/** Client des KVP mit der Policy der Endpunkte, seinem Signaturschluessel und dem Verschluesselungszertifikat der PV */
	private static PVPortType partner(KeyStore keys) throws Exception {
		PVPortType port = PvClient.port(PVPortType.class, pv.address + "/pv");
		Client client = ClientProxy.getClient(port);
		// Applies the same ionSecurityPolicy bean that PV's endpoints use to this client, so its
		// requests satisfy the server's policy.
		pv.context.getBean("ionSecurityPolicy", WSPolicyFeature.class).initialize(client, client.getBus());
		Map<String, Object> ctx = ((BindingProvider) port).getRequestContext();
		// The handler supplies the key password whenever WSS4J needs a private key.
		ctx.put("ws-security.callback-handler", passwords());
		// One Merlin serves both uses: it finds the client's own signing key and PV's encryption
		// certificate in the same store.
		ctx.put("ws-security.signature.crypto", merlin(keys));
		ctx.put("ws-security.encryption.crypto", merlin(keys));
		ctx.put("ws-security.signature.username", "1004_01_sig");
		ctx.put("ws-security.encryption.username", "1000_03_enc");
		// die Antwort (VX) ist nicht gesichert
		client.getInInterceptors().add(new AbstractPhaseInterceptor<Message>(Phase.READ) {
			@Override
			public void handleMessage(Message message) throws Fault {
				InterceptorHelper.removeSecurityPolicyInterceptors(message.getInterceptorChain());
			}
		});
		return port;
	}

	/** Router der Partner-Stand-ins, der Signatur und Verschluesselung (WSS4J) verlangt; sys_zvm_endpoint zeigt auf ihn */
	private static Bus secureRouter(String address) throws Exception {
		Bus bus = BusFactory.newInstance().createBus();
		BusFactory.setThreadDefaultBus(BusFactory.getDefaultBus(false));
		JaxWsServerFactoryBean factory = new JaxWsServerFactoryBean();
		factory.setBus(bus);
		factory.setAddress(address);
		factory.setServiceClass(Router.class);
		factory.setServiceBean(new Router(pv.partner.partners()));
		Map<String, Object> wss = new HashMap<String, Object>();
		// Requires both signature and encryption; a message lacking either is rejected by WSS4J
		// before Router sees it.
		wss.put("action", "Signature Encrypt");
		wss.put("crypto", merlin(partners));
		// Both RefId entries name the key "crypto", so WSS4J takes the Merlin stored under that
		// key for signature checks and decryption.
		wss.put("signaturePropRefId", "crypto");
		wss.put("decryptionPropRefId", "crypto");
		wss.put("passwordCallbackRef", passwords());
		factory.getInInterceptors().add(new WSS4JInInterceptor(wss));
		// Runs at PRE_INVOKE, after WSS4J has stored its results, and records the certificate
		// subject of each signature action only.
		factory.getInInterceptors().add(new AbstractPhaseInterceptor<Message>(Phase.PRE_INVOKE) {
			@Override
			public void handleMessage(Message message) throws Fault {
				for (WSHandlerResult result : CastUtils.cast((List<?>) message.get(WSHandlerConstants.RECV_RESULTS), WSHandlerResult.class)) {
					for (WSSecurityEngineResult r : result.getResults()) {
						if (Integer.valueOf(WSConstants.SIGN).equals(r.get(WSSecurityEngineResult.TAG_ACTION))) {
							signers.add(((X509Certificate) r.get(WSSecurityEngineResult.TAG_X509_CERTIFICATE)).getSubjectX500Principal().getName());
						}
					}
				}
			}
		});
		factory.create();
		// The endpoint is switched only after the server is created, so PV's next org-list call
		// goes to this router.
		setParams("sys_zvm_endpoint", address);
		return bus;
	}

	private static List<String> meldungen() {
		EntityManager em = pv.bean(EntityManagerFactory.class).createEntityManager();
		try {
			// Only code 999 is read; the CRL refusal is stored under that code.
			return em.createQuery("select m.information from Meldung m where m.code = 999", String.class).getResultList();
		} finally {
			em.close();
		}
	}

	/**
	 * Polls up to tries times with 100 ms pauses and returns null when the sequence never shows
	 * up. Entries without a transaction ID are skipped.
	 */
	private static Monitoring monitoring(long sequenznummer, int tries) throws InterruptedException {
		for (int i = 0; i < tries; i++) {
			for (Monitoring m : pv.bean(MonitoringRepo.class).findAll()) {
				if (m.getTransTransaktionID() != null && m.getTransTransaktionID().getTransSequenznummer() == sequenznummer) {
					return m;
				}
			}
			Thread.sleep(100);
		}
		return null;
	}

	private static void setParams(String... keyValues) {
		ConfigurationService configuration = pv.bean(ConfigurationService.class);
		for (int i = 0; i < keyValues.length; i += 2) {
			ConfigurationParameter parameter = configuration.getConfParam(keyValues[i]);
			parameter.setConfValue(keyValues[i + 1]);
			configuration.updateConfParam(parameter);
		}
		pv.bean(WsControlService.class).initializeSystemParameters();
	}

	private static CallbackHandler passwords() {
		return new CallbackHandler() {
			@Override
			public void handle(Callback[] callbacks) {
				// Every callback is cast to WSPasswordCallback and given the same password as PW,
				// the one used for all key entries.
				for (Callback c : callbacks) {
					((WSPasswordCallback) c).setPassword("changeit");
				}
			}
		};
	}

	private static Merlin merlin(KeyStore keys) {
		Merlin merlin = new Merlin();
		// The same store serves as key store and trust store, so its CA certificates anchor the
		// chain checks.
		merlin.setKeyStore(keys);
		merlin.setTrustStore(keys);
		return merlin;
	}

	/**
	 * Schluessel einer Organisation (Zertifikat von der Sub-CA, in der PKI unter ou=typ,ou=rolle,ou=org) in keys, das Zertifikat
	 * in others
	 */
	private static void user(KeyStore keys, long org, int role, String type, long serial, KeyStore... others) throws Exception {
		KeyPair key = key();
		// For org 0x1004, role 1, type "sig": name "CN=1004-01-SIG,OU=01,O=1004,C=DE", alias
		// "1004_01_sig", base "ou=sig,ou=01,ou=1004," followed by CA_BASE.
		X500Name name = new X500Name(String.format("CN=%04X-%02d-%s,OU=%02d,O=%04X,C=DE", org, role, type.toUpperCase(), role, org));
		X509Certificate cert = cert(SUB, subKey, name, key.getPublic(), serial, SUB_DN);
		String alias = String.format("%04x_%02d_%s", org, role, type), base = String.format("ou=%s,ou=%02d,ou=%04X,%s", type, role, org, CA_BASE);
		// The revoked certificate gets no cn=last entry but is still stored under its serial
		// below.
		if (serial != REVOKED) {
			add("cn=last," + base, "objectClass", "telesecCertificatePerson", "userCertificate;binary", cert.getEncoded());
		}
		// The serial attribute is hex, e.g. 20 becomes "0x14".
		add("cn=" + serial + "," + base, "objectClass", "telesecCertificatePerson", "userCertificate;binary", cert.getEncoded(),
				"telesecCertificateSerialnumber", String.format("0x%X", serial));
		// The key entry carries the full chain leaf, sub CA, root.
		keys.setKeyEntry(alias, key.getPrivate(), PW, new Certificate[] { cert, sub, root });
		for (KeyStore other : others) {
			// Other stores receive only the certificate under the same alias, never the private
			// key.
			other.setCertificateEntry(alias, cert);
		}
	}

	/** legt einen Eintrag der PKI samt fehlender Elterneintraege an */
	private static void add(String dn, Object... attrs) throws Exception {
		// Recursively creates missing parents as bare entries. For "c=de" the parent is null, so
		// the base entry itself is created first.
		DN parent = new DN(dn).getParent();
		if (parent != null && pki.getEntry(parent.toString()) == null) {
			add(parent.toString());
		}
		Entry entry = new Entry(dn);
		for (int i = 0; i < attrs.length; i += 2) {
			String name = (String) attrs[i];
			// Binary values are stored under both the ";binary" name and the plain name; string
			// values only under the given name.
			if (attrs[i + 1] instanceof byte[]) {
				entry.addAttribute(name, (byte[]) attrs[i + 1]);
				entry.addAttribute(name.replace(";binary", ""), (byte[]) attrs[i + 1]);
			} else {
				entry.addAttribute(name, (String) attrs[i + 1]);
			}
		}
		pki.add(entry);
	}

	private static KeyPair key() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(2048);
		return gen.generateKeyPair();
	}

	/** Zertifikat mit Sperrlisten-Verteilungspunkt cdp (DN im Verzeichnis) */
	private static X509Certificate cert(X500Name issuer, KeyPair issuerKey, X500Name subject, PublicKey pub, long serial, String cdp)
			throws Exception {
		long now = System.currentTimeMillis();
		JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(issuer, BigInteger.valueOf(serial), new Date(now - 86400000L),
				new Date(now + 86400000L), subject, pub);
		// Serials below 10 (root 1, sub 2) get the CA flag; user certificates from 10 up do not.
		builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(serial < 10));
		if (cdp != null) {
			// The distribution point is the directory URL plus the DN, with spaces turned into
			// %20, e.g. "cn=VDV%20ION%20CA%207,..."; no other characters are escaped.
			GeneralNames names = new GeneralNames(new GeneralName(GeneralName.uniformResourceIdentifier, ldap + "/" + cdp.replace(" ", "%20")));
			builder.addExtension(Extension.cRLDistributionPoints, false,
					new CRLDistPoint(new DistributionPoint[] { new DistributionPoint(new DistributionPointName(names), null, null) }));
		}
		return new JcaX509CertificateConverter().getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(issuerKey.getPrivate())));
	}

	private static byte[] crl(X500Name issuer, KeyPair issuerKey, long... revoked) throws Exception {
		Date now = new Date();
		X509v2CRLBuilder builder = new X509v2CRLBuilder(issuer, now);
		// The list is valid for one day; each revoked serial is dated now with reason
		// keyCompromise.
		builder.setNextUpdate(new Date(now.getTime() + 86400000L));
		for (long serial : revoked) {
			builder.addCRLEntry(BigInteger.valueOf(serial), now, CRLReason.keyCompromise);
		}
		return builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(issuerKey.getPrivate())).getEncoded();
	}

	/** Store mit den Zertifikaten der Root- und der Sub-CA */
	private static KeyStore store() throws Exception {
		KeyStore store = KeyStore.getInstance("JKS");
		// Loading with nulls creates an empty JKS before the CA certificates are added.
		store.load(null, null);
		store.setCertificateEntry("root", root);
		store.setCertificateEntry("sub", sub);
		return store;
	}

	private static void save(KeyStore store, File file) throws Exception {
		try (OutputStream out = new FileOutputStream(file)) {
			store.store(out, PW);
		}
	}

	private static int freePort() throws Exception {
		// Port 0 lets the system choose a port; the socket is closed before the number is used for
		// the router.
		try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
			return s.getLocalPort();
		}
	}
}
