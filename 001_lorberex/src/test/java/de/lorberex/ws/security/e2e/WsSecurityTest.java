/*
 * Builds a temporary catalina.base whose conf/pv-light holds JKS key and trust stores for
 * WS-Security and client TLS, all issued from a freshly generated root and sub CA. PvLight is then
 * started on that directory. Each test changes system parameters through setParams, which writes
 * them and reinitializes the running server. Because the server is shared, each test that changes
 * a parameter restores it in a finally block. The tests cover ION header validation (checked via
 * VX answers and stored Meldung rows), the self test's report on a keystore without the PV key
 * aliases, and client TLS against a local HTTPS Router that requires client authentication.
 */
package de.lorberex.ws.security.e2e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLHandshakeException;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.cxf.Bus;
import org.apache.cxf.BusFactory;
import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.binding.soap.interceptor.AbstractSoapInterceptor;
import org.apache.cxf.binding.soap.saaj.SAAJOutInterceptor;
import org.apache.cxf.configuration.jsse.TLSServerParameters;
import org.apache.cxf.configuration.security.ClientAuthentication;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;
import org.apache.cxf.jaxws.JaxWsServerFactoryBean;
import org.apache.cxf.phase.Phase;
import org.apache.cxf.transport.http_jetty.JettyHTTPServerEngineFactory;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import de.lorberex.jaws.model.konfiguration.ConfigurationParameter;
import de.lorberex.jaws.service.ConfigurationService;
import de.lorberex.main.PvLight;
import de.lorberex.pvlight.share.service.rmi.WsControlService;
import de.lorberex.services.Selbsttest;
import de.lorberex.vdv.ion.security.soap.header.SOAPHeaderType;
import de.lorberex.vdv.ion.security.soap.header.ion.IONSOAPHeaderDecorator;
import de.lorberex.vdv.ion.security.soap.header.ion.IONSOAPHeaderFactory;
import de.lorberex.vdv.ion.security.soap.routing.ion.IONSOAPHeaderAdressTypeParser;
import partners.Router;
import vdv.ka.ah._2.TXLKAORGReqType;
import vdv.ka.common._2.KommunikationsParterRolle;
import vdv.ka.common._2.VXMessageType;
import vdv.ka.ion._2.IONTXHEADERType;
import vdv.ka.ion._2.IONTransaktionIDType;
import vdv.ka.ion._2.TXAType;
import vdv.ka.pv._2.PVPortType;

/**
 * WS-Security, PKI, ION-Validierung und TLS von PV Light, eingeschaltet ueber die Systemparameter. Key- und Truststores
 * (VDV-PKI: Root- und Sub-CA, Schluessel der PV 0x1000 Rolle 3 und des KVP 0x1004 Rolle 1) liegen in einem
 * catalina.base/conf/pv-light dieses Tests.
 */
public class WsSecurityTest {

	/**
	 * One password protects every store, every private key entry and the server key manager.
	 */
	private static final char[] PW = "changeit".toCharArray();
	private static String catalinaBase;
	private static PvLight pv;
	private static File conf;
	private static KeyPair rootKey;
	/**
	 * tlsServer and tlsServerKey are kept beyond start because httpsServer serves with them later.
	 */
	private static X509Certificate root, sub, tlsServer;
	private static KeyPair tlsServerKey;

	@BeforeClass
	public static void start() throws Exception {
		File base = Files.createTempDirectory("pvlight-base").toFile();
		conf = new File(base, "conf/pv-light");
		conf.mkdirs();
		rootKey = key();
		KeyPair subKey = key();
		// The root is self-signed; each certificate gets its own serial number (1, 2, 10, 20, 21,
		// 30, 31) so no two share issuer and serial.
		root = cert("VDV X.509 ROOT 2", rootKey, "VDV X.509 ROOT 2", rootKey, 1);
		sub = cert("VDV X.509 ROOT 2", rootKey, "VDV ION CA 7", subKey, 2);
		// WS-Security: Schluessel der PV, Zertifikate der CAs und des KVP
		KeyStore wss = store("root", root, "sub", sub);
		// Only this store holds the PV's private keys; their aliases match the property names
		// written to pki-keys.properties below.
		for (String alias : new String[] { "1000_03_enc", "1000_03_sig" }) {
			KeyPair k = key();
			// Each key entry carries the full chain leaf, sub CA, root.
			wss.setKeyEntry(alias, k.getPrivate(), PW, new Certificate[] { cert("VDV ION CA 7", subKey, alias, k, 10), sub, root });
		}
		save(wss, "pvlight-keystore.jks");
		// The truststore holds certificates only, with no private keys; the self-test case relies
		// on this by using it as the keystore.
		save(store("root", root, "sub", sub, "1004_01_enc", cert("VDV ION CA 7", subKey, "1004_01_enc", key(), 20),
				"1004_01_sig", cert("VDV ION CA 7", subKey, "1004_01_sig", key(), 21)), "pvlight-truststore.jks");
		try (OutputStream out = new FileOutputStream(new File(conf, "pki-keys.properties"))) {
			// The properties map each PV key alias to the store password.
			out.write("vdv.pki.key.1000_03_enc=changeit\nvdv.pki.key.1000_03_sig=changeit\n".getBytes("ISO-8859-1"));
		}
		// TLS: Client-Schluessel der PV (von der Root-CA), Serverzertifikat des Partners (selbst signiert)
		KeyPair tlsKey = key();
		KeyStore tls = store();
		// The TLS client certificate is signed directly by the root because httpsServer trusts the
		// root alone.
		tls.setKeyEntry("1000_tls", tlsKey.getPrivate(), PW, new Certificate[] { cert("VDV X.509 ROOT 2", rootKey, "1000_tls", tlsKey, 30), root });
		save(tls, "pvlight-tls-keystore.jks");
		tlsServerKey = key();
		// A self-signed server certificate for localhost, the host the HTTPS endpoint uses.
		tlsServer = cert("localhost", tlsServerKey, "localhost", tlsServerKey, 31);
		// PV's TLS truststore contains only this server certificate, so swapping in another
		// truststore makes the handshake fail.
		save(store("partner", tlsServer), "pvlight-tls-truststore.jks");

		// The previous value is saved so stop can restore it. The new base is set before start, so
		// the server starts with these stores.
		catalinaBase = System.getProperty("catalina.base");
		System.setProperty("catalina.base", base.getAbsolutePath());
		pv = PvLight.start();
	}

	@AfterClass
	public static void stop() {
		if (pv != null) {
			pv.stop();
		}
		// If no value existed before, the property is cleared rather than set to null, which
		// System.setProperty would reject.
		if (catalinaBase == null) {
			System.clearProperty("catalina.base");
		} else {
			System.setProperty("catalina.base", catalinaBase);
		}
	}

	@Test
	public void ionValidationRefusesWrongHeaderAndPassesAGoodOne() throws Exception {
		// Validation is switched on only for this test and switched off again in finally.
		setParams("sys_ws_service_ion_validation_enabled", "true");
		try {
			// Header and body both name sender 4100, so the message is accepted with status 0.
			assertEquals(0L, port(4100, 501).reqA(txa(4100, 501)).getStatusCode().value());
			// Sender im Header 4100, im Body 4101: VX 1 mit dem Text des WsFault 301
			VXMessageType vx = port(4100, 502).reqA(txa(4101, 502));
			assertEquals(1L, vx.getStatusCode().value());
			assertEquals("sender id header body not equal", vx.getStatusText());
			// Sender nicht in der Org-Liste: WsFault 151, Meldung mit dem Grund
			vx = port(4999, 503).reqA(txa(4999, 503));
			assertEquals("sender not in org liste", vx.getStatusText());
			// The reason for the missing organisation is stored as a Meldung with code 999.
			assertTrue(meldungen(999).toString(), meldungen(999).toString().contains("Organisation 4999 (1) nicht in Org-Liste"));
		} finally {
			setParams("sys_ws_service_ion_validation_enabled", "false");
		}
	}

	@Test
	public void selfTestFindsTheStoresAndReportsAMissingAlias() throws Exception {
		// Concatenating two empty lists yields "[][]", so neither code 150 nor code 151 may exist
		// before the keystore is swapped.
		assertEquals("[][]", meldungen(150).toString() + meldungen(151));
		// der Truststore als WS-Security-Keystore: ihm fehlen die Schluessel der PV
		setParams("sys_ws_security_keystore_file", "pvlight-truststore.jks");
		try {
			// The self test is run again by hand after the parameter change so it inspects the
			// swapped keystore.
			pv.bean(Selbsttest.class).init();
			assertTrue(meldungen(150).toString(), meldungen(150).toString().contains("alias 1000_03_enc"));
			// Only code 150 reports the missing alias; code 151 must stay empty.
			assertEquals("[]", meldungen(151).toString());
		} finally {
			setParams("sys_ws_security_keystore_file", "pvlight-keystore.jks");
		}
	}

	@Test
	public void clientTlsReachesTheAhOverHttpsWithTheConfStores() throws Exception {
		int port = freePort();
		Bus bus = httpsServer(port);
		// The configured endpoint is saved so finally can put it back.
		String endpoint = pv.bean(ConfigurationService.class).getConfParam("sys_zvm_endpoint").getConfValue();
		try {
			setParams("sys_zvm_endpoint", "https://localhost:" + port + "/ka/zvm", "sys_ws_client_tls_enabled", "true");
			pv.bean(WsControlService.class).ermittleOrgListe();
			// Exactly one org-list request reached the ah partner through the HTTPS Router.
			assertEquals(1, pv.partner.ah.received(TXLKAORGReqType.class).size());
			// ein Truststore ohne das Serverzertifikat: der Handshake scheitert, der AH erhaelt nichts
			setParams("sys_ws_client_tls_truststore_file", "pvlight-truststore.jks");
			try {
				pv.bean(WsControlService.class).ermittleOrgListe();
				fail();
			} catch (Exception e) {
				// The handshake error may be wrapped; indexOfThrowable searches the whole cause
				// chain.
				assertTrue(ExceptionUtils.indexOfThrowable(e, SSLHandshakeException.class) >= 0);
			}
			// The count stays at one, so the failed call delivered nothing.
			assertEquals(1, pv.partner.ah.received(TXLKAORGReqType.class).size());
		} finally {
			// Endpoint, TLS switch and truststore are all restored before the server bus is shut
			// down.
			setParams("sys_zvm_endpoint", endpoint, "sys_ws_client_tls_enabled", "false", "sys_ws_client_tls_truststore_file",
					"pvlight-tls-truststore.jks");
			bus.shutdown(true);
		}
	}

	/** Router der Partner-Stand-ins auf https, mit Client-Authentisierung gegen die Root-CA */
	private static Bus httpsServer(int port) throws Exception {
		Bus bus = BusFactory.newInstance().createBus();
		// Resets the thread's default bus to the global one, without creating a new bus, so
		// clients created later on this thread do not use the server's bus.
		BusFactory.setThreadDefaultBus(BusFactory.getDefaultBus(false));
		KeyStore keys = store();
		keys.setKeyEntry("server", tlsServerKey.getPrivate(), PW, new Certificate[] { tlsServer });
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, PW);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// Trusting only the root means the client must present a certificate chaining to it, as
		// PV's TLS key from start does.
		tmf.init(store("root", root));
		TLSServerParameters tls = new TLSServerParameters();
		tls.setKeyManagers(kmf.getKeyManagers());
		tls.setTrustManagers(tmf.getTrustManagers());
		ClientAuthentication clientAuth = new ClientAuthentication();
		clientAuth.setRequired(true);
		clientAuth.setWant(true);
		tls.setClientAuthentication(clientAuth);
		// TLS parameters are registered for the port before the endpoint is created on that port.
		bus.getExtension(JettyHTTPServerEngineFactory.class).setTLSServerParametersForPort(port, tls);
		JaxWsServerFactoryBean factory = new JaxWsServerFactoryBean();
		factory.setBus(bus);
		factory.setAddress("https://localhost:" + port + "/ka/zvm");
		factory.setServiceClass(Router.class);
		factory.setServiceBean(new Router(pv.partner.partners()));
		factory.create();
		return bus;
	}

	private static List<String> meldungen(int code) {
		// Each call opens its own EntityManager and closes it in finally, so the query sees rows
		// already committed by the server.
		EntityManager em = pv.bean(EntityManagerFactory.class).createEntityManager();
		try {
			return em.createQuery("select m.information from Meldung m where m.code = :code", String.class).setParameter("code", code)
					.getResultList();
		} finally {
			em.close();
		}
	}

	/**
	 * Takes alternating key and value arguments; an odd count fails on the missing value.
	 * initializeSystemParameters runs once after all updates.
	 */
	static void setParams(String... keyValues) {
		ConfigurationService configuration = pv.bean(ConfigurationService.class);
		for (int i = 0; i < keyValues.length; i += 2) {
			ConfigurationParameter parameter = configuration.getConfParam(keyValues[i]);
			parameter.setConfValue(keyValues[i + 1]);
			configuration.updateConfParam(parameter);
		}
		pv.bean(WsControlService.class).initializeSystemParameters();
	}

	/**
	 * Builds a TXA from sender role VALUE_2 to receiver 4096 with role VALUE_4, transaction type
	 * 84 and refusal reason 208. WsSignEncryptTest reuses it.
	 */
	static TXAType txa(long sender, long sequenznummer) {
		IONTransaktionIDType id = new IONTransaktionIDType();
		id.setTransSenderID(sender);
		id.setTransSenderRolle(KommunikationsParterRolle.VALUE_2);
		id.setTransSequenznummer(sequenznummer);
		IONTXHEADERType header = new IONTXHEADERType();
		header.setTransEmpfaengerID(4096);
		header.setTransEmpfaengerRolle(KommunikationsParterRolle.VALUE_4);
		header.setTransTransaktionID(id);
		header.setTransTransaktionsTyp(84L);
		header.setTransTransaktionsZeitpunkt(Calendar.getInstance());
		TXAType txa = new TXAType();
		txa.setTxbase(header);
		txa.setTransAblehnungGrund(208);
		return txa;
	}

	/** Client eines Partners (Rolle 1), dessen ION-Header die Transaktions-ID des Bodys traegt */
	static PVPortType port(final long senderID, final long transaktionsID) {
		JaxWsProxyFactoryBean factory = new JaxWsProxyFactoryBean();
		factory.setServiceClass(PVPortType.class);
		factory.setAddress(pv.address + "/pv");
		// SAAJOutInterceptor makes the SOAPMessage content available. The custom interceptor is
		// ordered after it so getContent can return that message.
		factory.getOutInterceptors().add(new SAAJOutInterceptor());
		factory.getOutInterceptors().add(new AbstractSoapInterceptor(Phase.PRE_PROTOCOL) {
			{
				addAfter(SAAJOutInterceptor.class.getName());
			}

			@Override
			public void handleMessage(SoapMessage message) throws Fault {
				SOAPHeaderType header = new IONSOAPHeaderFactory().createSOAPHeader();
				header.setSenderID(senderID);
				header.setSenderRolle(1L);
				header.setEmpfaengerID(4096L);
				header.setTransaktionsID(transaktionsID);
				// The To address is the fixed prefix plus the local name of the called operation,
				// for example reqA.
				String operation = message.getExchange().getBindingOperationInfo().getName().getLocalPart();
				header.setTo(new IONSOAPHeaderAdressTypeParser().parse("http://vdvka/3/2/" + operation));
				try {
					SOAPMessage soap = message.getContent(SOAPMessage.class);
					// Reuses an existing SOAP header or adds one to the envelope when there is
					// none.
					SOAPHeader soapHeader = soap.getSOAPHeader() != null ? soap.getSOAPHeader() : soap.getSOAPPart().getEnvelope().addHeader();
					new IONSOAPHeaderDecorator().decorate(soapHeader, header);
				} catch (SOAPException e) {
					// SOAP errors are rethrown as a CXF Fault so the call fails.
					throw new Fault(e);
				}
			}
		});
		return factory.create(PVPortType.class);
	}

	private static KeyPair key() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(2048);
		return gen.generateKeyPair();
	}

	private static X509Certificate cert(String issuer, KeyPair issuerKey, String subject, KeyPair key, long serial) throws Exception {
		long now = System.currentTimeMillis();
		// Certificates are valid from one day before until one day after creation.
		JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name("CN=" + issuer), BigInteger.valueOf(serial),
				new Date(now - 86400000L), new Date(now + 86400000L), new X500Name("CN=" + subject), key.getPublic());
		// Only subjects starting with "VDV" (the root and sub CA) get the CA flag; "1000_tls" and
		// "localhost" do not.
		builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(subject.startsWith("VDV")));
		return new JcaX509CertificateConverter().getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(issuerKey.getPrivate())));
	}

	private static KeyStore store(Object... aliasCerts) throws Exception {
		KeyStore store = KeyStore.getInstance("JKS");
		// Loading with nulls initializes an empty store, which is required before entries can be
		// set.
		store.load(null, null);
		for (int i = 0; i < aliasCerts.length; i += 2) {
			store.setCertificateEntry((String) aliasCerts[i], (Certificate) aliasCerts[i + 1]);
		}
		return store;
	}

	private static void save(KeyStore store, String file) throws Exception {
		try (OutputStream out = new FileOutputStream(new File(conf, file))) {
			store.store(out, PW);
		}
	}

	private static int freePort() throws Exception {
		// Port 0 lets the system choose a free port; the socket is closed before the number is
		// returned.
		try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
			return s.getLocalPort();
		}
	}
}
