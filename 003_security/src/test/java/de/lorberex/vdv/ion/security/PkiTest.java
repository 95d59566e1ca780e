/*
 * Tests certificate loading and validation against the in-memory VDV PKI from TestPki. The PKI
 * loader finds certificates by alias, serial number and subject CN. The CRL loader follows a
 * certificate's distribution point, and the LDAP loader uses host and port settings. The
 * validators check the chain up to the trusted root CA and sub CA, check revocation against the
 * CRL, and compare against a keystore entry. pkiLoader and the enc alias are static and shared by
 * all tests, so startPki and the loader settings are applied once.
 */
package de.lorberex.vdv.ion.security;

import static de.lorberex.vdv.ion.security.TestPki.*;
import static org.junit.Assert.*;

import de.lorberex.vdv.ion.security.cert.CRLType;
import de.lorberex.vdv.ion.security.cert.CertificateType;
import de.lorberex.vdv.ion.security.cert.alias.Alias;
import de.lorberex.vdv.ion.security.cert.alias.AliasFactory;
import de.lorberex.vdv.ion.security.cert.alias.AliasType;
import de.lorberex.vdv.ion.security.cert.loader.AbstractLoader;
import de.lorberex.vdv.ion.security.cert.loader.exception.CertificateLoaderException;
import de.lorberex.vdv.ion.security.cert.loader.keystore.KeystoreCertificateLoader;
import de.lorberex.vdv.ion.security.cert.loader.keystore.KeystoreHelper;
import de.lorberex.vdv.ion.security.cert.loader.pki.PKICRLLoader;
import de.lorberex.vdv.ion.security.cert.loader.pki.PKICertificateLoader;
import de.lorberex.vdv.ion.security.cert.validation.CRLValidator;
import de.lorberex.vdv.ion.security.cert.validation.CertificateValidator;
import de.lorberex.vdv.ion.security.cert.validation.exception.CRLValidationException;
import de.lorberex.vdv.ion.security.cert.validation.exception.CertificateValidationException;

import java.net.ServerSocket;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509CRL;
import java.util.Collections;
import java.util.Map;

import javax.naming.CommunicationException;
import javax.naming.NameNotFoundException;

import org.junit.BeforeClass;
import org.junit.Test;

public class PkiTest {

	private static PKICertificateLoader pkiLoader;
	private static Alias enc;

	@BeforeClass
	public static void setUp() throws Exception {
		// startPki returns early if the directory is already running, so several test classes can
		// call it.
		startPki();
		pkiLoader = bean("pkiCertificateLoader", PKICertificateLoader.class);
		pkiLoader.setProperties(pkiProperties());
		// ORG 0x1A2B, ROLE 5 and ENCRYPTION give the alias "1a2b_05_enc"; it is used for lookups
		// and as the keystore entry name.
		enc = bean("ionAliasFactory", AliasFactory.class).createSecurityAlias(AliasType.ENCRYPTION, ORG, ROLE);
	}

	@Test
	public void loadsCertificatesAndCrlOfOrganisation() throws Exception {
		// The alias finds good (stored under ou=enc), serial 11 finds revoked, and the CN finds
		// the self-signed root.
		assertEquals(good, pkiLoader.get(map("cert.type", CertificateType.USER, "cert.alias", enc)));
		assertEquals(revoked, pkiLoader.get(map("cert.type", CertificateType.USER, "cert.serial", revoked.getSerialNumber())));
		assertEquals(root, pkiLoader.get(map("cert.type", CertificateType.ROOT_CA, "cert.subject.cn", "VDV X.509 ROOT 2")));

		// The first distribution point of good is the LDAP URL of the sub CA entry, whose
		// revocation list contains serial 11.
		String cdp = PKICRLLoader.getCrlDistPointUrls(PKICRLLoader.getCrlDistPoint(good)).get(0);
		X509CRL crl = (X509CRL) bean("pkiCRLLoader", PKICRLLoader.class).get(map("cert.crl.type", CRLType.USER, "cert.crl.url", cdp));
		assertTrue(crl.isRevoked(revoked));
		assertFalse(crl.isRevoked(good));

		AbstractLoader<?, ?> ldapLoader = bean("ldapCertLoader", AbstractLoader.class);
		ldapLoader.setProperties(map("ldap.host", "ldap://127.0.0.1", "ldap.port", url().replaceAll(".*:", "")));
		// This loader looks up by alias type, org ID and role instead of by an Alias object.
		assertEquals(good, ldapLoader.get(map("cert.alias.type", AliasType.ENCRYPTION, "cert.orga.id", ORG, "cert.orga.role", ROLE)));
	}

	@Test
	public void validatesAgainstRootCaSubCaAndCrl() throws Exception {
		CertificateValidator pki = bean("pkiCertificateValidator", CertificateValidator.class);
		CRLValidator crl = bean("pkiCRLValidator", CRLValidator.class);
		// The CRL validator reuses the same trust anchors, so both validators accept the same
		// chain.
		pki.setTrustedRootCAs(Collections.<Certificate>singleton(root));
		pki.setTrustedIntermediateCAs(Collections.<Certificate>singleton(sub));
		crl.setTrustedRootCAs(pki.getTrustedRootCAs());
		crl.setTrustedIntermediateCAs(pki.getTrustedIntermediateCAs());

		pki.validate(root);
		pki.validate(sub);
		pki.validate(enc, good);
		crl.validate(root);
		crl.validate(sub);
		crl.validate(good);
		try {
			// revoked (serial 11) is on the sub CA's revocation list, so only the CRL validator
			// rejects it.
			crl.validate(revoked);
			fail("revoked certificate passed");
		} catch (CRLValidationException expected) {
		}
		try {
			// foreign has the same serial 10 and subject as good but was issued by "Fremde CA", so
			// only the chain check can tell them apart.
			pki.validate(enc, foreign);
			fail("certificate of unknown CA passed");
		} catch (CertificateValidationException expected) {
		}

		// Key-Store-Validator: Zertifikat muss dem Eintrag unter dem Alias gleichen
		KeyStore store = KeyStore.getInstance("JKS");
		// load(null, null) creates an empty in-memory store that can be filled before saving.
		store.load(null, null);
		store.setCertificateEntry(enc.toString(), good);
		KeystoreCertificateLoader ksLoader = bean("ksCertLoader", KeystoreCertificateLoader.class);
		// The store is written to a temporary file; the loader reads it through the returned URL
		// and the same password.
		ksLoader.setProperties(map("keystore.url", KeystoreHelper.saveTempStore(store, "geheim"), "keystore.password", "geheim"));
		CertificateValidator ks = bean("ksCertValidator", CertificateValidator.class);
		ks.setCertificateLoader(ksLoader);
		ks.validate(enc, good);
		try {
			// The keystore holds good under this alias, so any other certificate under the alias
			// must be rejected.
			ks.validate(enc, foreign);
			fail("certificate differing from key store passed");
		} catch (CertificateValidationException expected) {
		}
	}

	@Test
	public void missingOrUnreachableEntryFails() throws Exception {
		// Org 0x0BAD has no entry in the directory, so the lookup must fail with
		// NameNotFoundException as the cause.
		Alias unknown = bean("ionAliasFactory", AliasFactory.class).createSecurityAlias(AliasType.SIGNATURE, 0x0BADL, ROLE);
		Map<String, Object> props = map("cert.type", CertificateType.USER, "cert.alias", unknown);
		try {
			pkiLoader.get(props);
			fail("missing entry found");
		} catch (CertificateLoaderException e) {
			assertTrue(e.getCause() instanceof NameNotFoundException);
		}
		// Binding and closing leaves a port with no listener, so connecting is expected to fail
		// with CommunicationException.
		ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		socket.close();
		// props comes from map() and can be changed. The test expects the call's ldap.url to
		// replace the loader's own setting.
		props.put("ldap.url", "ldap://127.0.0.1:" + socket.getLocalPort());
		try {
			pkiLoader.get(props);
			fail("unreachable directory answered");
		} catch (CertificateLoaderException e) {
			assertTrue(e.getCause() instanceof CommunicationException);
		}
	}
}
