/*
 * Shared fixture for the security tests. It builds the Spring context on demand, registering the
 * BouncyCastle provider first. It also starts an in-memory UnboundID directory holding a VDV-like
 * PKI: a self-signed root CA, a sub CA with a revocation list, two certificates of organisation
 * 0x1A2B / role 5, and a foreign certificate that is never stored. Certificates and CRLs are
 * generated at start with RSA 1024 and SHA256withRSA. The static certificate fields and url() are
 * only usable after startPki.
 */
package de.lorberex.vdv.ion.security;

import java.math.BigInteger;
import java.net.InetAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.x500.X500Name;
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
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.Entry;

/**
 * Spring-Kontext (Component-Scan wie in PV Light) und ein VDV PKI im Speicher (UnboundID):
 * Root CA, Sub CA mit Sperrliste, Zertifikate der Organisation 0x1A2B / Rolle 5.
 */
public final class TestPki {

	/**
	 * 0x1A2B is 6699; together with ROLE 5 these values appear as "1A2B"/"05" in subjects and DNs
	 * and as "1a2b_05" in aliases.
	 */
	public static final long ORG = 0x1A2BL, ROLE = 5L;
	/**
	 * The sub CA entry and the user entries share USER_BASE, so the loader's subca and user bases
	 * are the same.
	 */
	static final String ROOT_BASE = "o=T-Systems International GmbH,c=de", USER_BASE = "o=VDV ION CA 7,c=de";
	static final String ROOT_DN = "cn=VDV X.509 ROOT 2," + ROOT_BASE, SUB_DN = "cn=VDV ION CA 7," + USER_BASE;
	/**
	 * Milliseconds in one day (24 * 60 * 60 * 1000).
	 */
	private static final long DAY = 86400000L;

	private static AnnotationConfigApplicationContext ctx;
	private static InMemoryDirectoryServer ds;
	/**
	 * These stay null until startPki creates them.
	 */
	public static X509Certificate root, sub, good, revoked, foreign;

	public static synchronized AnnotationConfigApplicationContext ctx() {
		if (ctx == null) {
			// signer and cert select the provider by the name "BC", so it must be registered
			// before any certificate is built.
			Security.addProvider(new BouncyCastleProvider());
			ctx = new AnnotationConfigApplicationContext("de.lorberex.vdv.ion.security");
		}
		return ctx;
	}

	public static <T> T bean(String name, Class<T> type) {
		return ctx().getBean(name, type);
	}

	/** startet das Verzeichnis einmal, legt CAs, Sperrlisten und Zertifikate an */
	public static synchronized void startPki() throws Exception {
		ctx();
		// A second call returns here, so the directory and certificates are created once per JVM.
		if (ds != null) {
			return;
		}
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("c=de");
		// A null schema turns off schema checks, so object classes such as telesecPkiCA and
		// parentless container entries are accepted.
		config.setSchema(null);
		// Port 0 picks a free port; url() reads it back with getListenPort.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 0, null));
		ds = new InMemoryDirectoryServer(config);
		ds.startListening();

		KeyPair rootKey = key(), subKey = key(), userKey = key(), foreignKey = key();
		X500Name rootName = new X500Name("CN=VDV X.509 ROOT 2,O=T-Systems International GmbH,C=DE");
		X500Name subName = new X500Name("CN=VDV ION CA 7,O=VDV,C=DE");
		String userCdp = url() + "/" + SUB_DN.replace(" ", "%20");
		// The root is self-signed with serial 1 and has no distribution point; sub gets serial 2
		// and points to the root entry.
		root = cert(rootName, rootKey, rootName, rootKey.getPublic(), 1, null);
		sub = cert(rootName, rootKey, subName, subKey.getPublic(), 2, url() + "/" + ROOT_DN.replace(" ", "%20"));
		// good (10) and revoked (11) share one key pair and differ in serial number and type (ENC
		// vs SIG).
		good = cert(subName, subKey, user("ENC"), userKey.getPublic(), 10, userCdp);
		revoked = cert(subName, subKey, user("SIG"), userKey.getPublic(), 11, userCdp);
		// gleiche Seriennummer und gleicher Inhaber wie good, aber von einer fremden CA
		foreign = cert(new X500Name("CN=Fremde CA"), foreignKey, user("ENC"), foreignKey.getPublic(), 10, userCdp);

		// The root's authority revocation list is built with no serials, so it revokes nothing;
		// the sub CA's list revokes serial 11.
		add(ROOT_DN, "objectClass", "telesecPkiCA", "cACertificate;binary", root.getEncoded(),
				"authorityRevocationList;binary", crl(rootName, rootKey));
		add(SUB_DN, "objectClass", "telesecPkiCA", "cACertificate;binary", sub.getEncoded(),
				"certificateRevocationList;binary", crl(subName, subKey, 11));
		// The suffix chooses the ou branch, so good is found through ENCRYPTION aliases and
		// revoked through SIGNATURE aliases.
		addUser(good, "enc");
		addUser(revoked, "sig");
	}

	public static String url() {
		return "ldap://127.0.0.1:" + ds.getListenPort();
	}

	/** Einstellungen des PKI-Loaders wie aus den Systemparametern von PV Light */
	public static Map<String, Object> pkiProperties() {
		// The keys mirror the loader's LDAP settings: directory URL plus the bases for root CA,
		// sub CA and user entries.
		return map("ldap.url", url(), "ldap.rootca.base", ROOT_BASE, "ldap.subca.base", USER_BASE, "ldap.user.base", USER_BASE);
	}

	/**
	 * Reads the arguments as key/value pairs. An odd count throws ArrayIndexOutOfBoundsException,
	 * and the mutable HashMap lets callers add entries later.
	 */
	public static Map<String, Object> map(Object... keyValues) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put((String) keyValues[i], keyValues[i + 1]);
		}
		return map;
	}

	private static X500Name user(String type) {
		// For type "ENC" this yields CN=1A2B-05-ENC,OU=05,O=1A2B,C=DE.
		return new X500Name(String.format("CN=%04X-%02d-%s,OU=%02d,O=%04X,C=DE", ORG, ROLE, type, ROLE, ORG));
	}

	private static void addUser(X509Certificate cert, String suffix) throws Exception {
		// For "enc" the base is ou=enc,ou=05,ou=1A2B,o=VDV ION CA 7,c=de. Each certificate is
		// stored twice: as cn=last, and under its decimal serial with a hex serial attribute (11
		// gives "0xB").
		String base = String.format("ou=%s,ou=%02d,ou=%04X,%s", suffix, ROLE, ORG, USER_BASE);
		add("cn=last," + base, "objectClass", "telesecCertificatePerson", "userCertificate;binary", cert.getEncoded());
		add("cn=" + cert.getSerialNumber() + "," + base, "objectClass", "telesecCertificatePerson", "userCertificate;binary",
				cert.getEncoded(), "telesecCertificateSerialnumber", String.format("0x%X", cert.getSerialNumber()));
	}

	/** legt einen Eintrag samt fehlender Elterneintraege an */
	private static void add(String dn, Object... attrs) throws Exception {
		// Recursively adds missing parents as entries without attributes; the recursion stops at
		// c=de, whose parent is null.
		DN parent = new DN(dn).getParent();
		if (parent != null && ds.getEntry(parent.toString()) == null) {
			add(parent.toString());
		}
		Entry entry = new Entry(dn);
		for (int i = 0; i < attrs.length; i += 2) {
			String name = (String) attrs[i];
			if (attrs[i + 1] instanceof byte[]) {
				// ";binary" ist eine Transferoption: der Filter (userCertificate=*) trifft sie im echten Verzeichnis
				entry.addAttribute(name, (byte[]) attrs[i + 1]);
				// The certificate bytes are stored under both the ;binary name and the plain name.
				entry.addAttribute(name.replace(";binary", ""), (byte[]) attrs[i + 1]);
			} else {
				entry.addAttribute(name, (String) attrs[i + 1]);
			}
		}
		ds.add(entry);
	}

	private static KeyPair key() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		return gen.generateKeyPair();
	}

	private static ContentSigner signer(KeyPair key) throws Exception {
		return new JcaContentSignerBuilder("SHA256withRSA").setProvider("BC").build(key.getPrivate());
	}

	private static X509Certificate cert(X500Name issuer, KeyPair issuerKey, X500Name subject, PublicKey pub, long serial,
			String cdp) throws Exception {
		Date now = new Date();
		// Valid from one day before to one day after creation, so the current time always falls
		// within the validity period.
		JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(issuer, BigInteger.valueOf(serial),
				new Date(now.getTime() - DAY), new Date(now.getTime() + DAY), subject, pub);
		if (cdp != null) {
			GeneralNames names = new GeneralNames(new GeneralName(GeneralName.uniformResourceIdentifier, cdp));
			// Adds a non-critical extension with a single URI distribution point, which the CRL
			// loader reads back.
			builder.addExtension(Extension.cRLDistributionPoints, false,
					new CRLDistPoint(new DistributionPoint[] { new DistributionPoint(new DistributionPointName(names), null, null) }));
		}
		return new JcaX509CertificateConverter().setProvider("BC").getCertificate(builder.build(signer(issuerKey)));
	}

	/**
	 * With no serials the CRL has no entries; its next update is one day after issue.
	 */
	private static byte[] crl(X500Name issuer, KeyPair issuerKey, long... revokedSerials) throws Exception {
		Date now = new Date();
		X509v2CRLBuilder builder = new X509v2CRLBuilder(issuer, now);
		builder.setNextUpdate(new Date(now.getTime() + DAY));
		for (long serial : revokedSerials) {
			// Each listed serial is revoked as of now with reason keyCompromise.
			builder.addCRLEntry(BigInteger.valueOf(serial), now, CRLReason.keyCompromise);
		}
		return builder.build(signer(issuerKey)).getEncoded();
	}
}
