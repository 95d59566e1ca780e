/*
 * Loads a certificate revocation list for a non-root CA from an LDAP distribution point and parses
 * it into a CRL through the BouncyCastle provider. The get entry copies the type and url from a
 * property map into a private settings holder and validates them. It then opens a directory
 * context on the url, reads the attribute that the CRL type names, and decodes the returned bytes.
 * Two static helpers work apart from that path: one reads the distribution point extension of an
 * X.509 certificate and the other collects its URI strings. Validation has to run before the
 * lookup, since the later steps use the type and url without checking them.
 */
package de.lorberex.vdv.ion.security.cert.loader.pki;

import de.lorberex.vdv.ion.security.cert.CRLType;
import de.lorberex.vdv.ion.security.cert.loader.AbstractLoader;
import de.lorberex.vdv.ion.security.cert.loader.exception.CRLLoaderException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CRL;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.X509Extension;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("pkiCRLLoader")
public class PKICRLLoader extends AbstractLoader<CRL, CRLLoaderException> {

	/** logger */
	private static final Logger logger = LoggerFactory.getLogger(PKICRLLoader.class);

	/**
	 * JNDI factory class of the JDK's LDAP provider, handed to InitialDirContext as the initial
	 * context factory.
	 */
	private static final String LDAP_CONTEXT_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";

	/**
	 * Standard CertificateFactory type name, which covers X.509 CRLs as well as certificates.
	 */
	private static final String PKI_CERT_FORMAT_X509 = "X.509";

	@Override
	public CRL get(final Map<String, Object> loadProperties) throws CRLLoaderException {
		if (logger.isTraceEnabled()) {
			logger.trace("Enter get()");
		}

		// initialize the settings
		PKICRLLoaderSettings settings = initSettings(loadProperties);

		// validate the settings - throws an exception if validation fails
		validateSettings(settings);

		// try to obtain a crl for the distribution point url
		CRL crl = null;
		// validateSettings has already thrown on a missing url, so this branch is always taken
		// here.
		if (settings.isCRLUrlAvailable()) {
			crl = getByUrl(settings);
		}

		if (logger.isTraceEnabled()) {
			logger.trace("Leave get()");
		}
		return crl;
	}

	private PKICRLLoaderSettings initSettings(final Map<String, Object> loadProperties) {
		PKICRLLoaderSettings settings = new PKICRLLoaderSettings();
		// The casts throw ClassCastException if the map holds other types; absent keys give null,
		// which validateSettings rejects.
		settings.setCRLType((CRLType)loadProperties.get("cert.crl.type"));
		settings.setCRLUrl((String)loadProperties.get("cert.crl.url"));

		return settings;
	}

	/**
	 * The checks run in order (missing type, root CA type, missing url), so the first failing one
	 * decides the message.
	 */
	private static void validateSettings(final PKICRLLoaderSettings settings) throws CRLLoaderException {
		if(!settings.isCRLTypeAvailable()) {
			throw new CRLLoaderException("No CRL type available");
		}

		if (CRLType.ROOT_CA == settings.getCRLType()) {
			throw new CRLLoaderException("No CRL loading for Root CAs supported");
		}

		if (!settings.isCRLUrlAvailable()) {
			throw new CRLLoaderException("No CRL distribution point url available");
		}
	}

	private static CRL getByUrl(final PKICRLLoaderSettings settings) throws CRLLoaderException {
		String url = settings.getCRLUrl();

		if (logger.isDebugEnabled()) {
			logger.debug("Loading CRL from url {}", url);
		}

		byte[] crlBytes = null;
		if (url.toLowerCase().startsWith("ldap://")) {
			crlBytes = getCRLBytesFromPKI(settings);

			CRL crl = getCRLFromBytes(crlBytes);

			return crl;
		} else {
			throw new CRLLoaderException(String.format("CRL download from distribution point %s not supported", url));
		}
	}

	/**
	 * The url doubles as the JNDI provider url, so its DN part selects the entry, and
	 * getAttributes("") reads that entry itself.
	 */
	private static byte[] getCRLBytesFromPKI(final PKICRLLoaderSettings settings) throws CRLLoaderException {
		if (logger.isDebugEnabled()) {
			logger.debug("Loading CRL from PKI at {} looking at attribute {}", settings.getCRLUrl(), settings.getCRLType().getLdapAttribute());
		}

		byte[] crlBytes = null;
		Hashtable<String, String> env = new Hashtable<String, String>();

		env.put(Context.INITIAL_CONTEXT_FACTORY, LDAP_CONTEXT_FACTORY);
		env.put(Context.PROVIDER_URL, settings.getCRLUrl());

		DirContext ctx = null;
		try {
			ctx = new InitialDirContext(env);

			Attributes attrs = ctx.getAttributes("");
			// The attribute name comes from the CRL type, so each type reads a different attribute
			// of the same entry.
			Attribute attr = attrs.get(settings.getCRLType().getLdapAttribute());
			if (attr == null) {
				throw new CRLLoaderException(String.format("No CRL data found at distribution point %s", settings.getCRLUrl()));
			}

			// Takes the attribute's first value; the cast assumes the provider returns binary data
			// as byte[].
			crlBytes = (byte[])attr.get();

		} catch (NamingException e) {
			String msg = "Retrieving CRL from PKI failed";
			CRLLoaderException cle = new CRLLoaderException(msg, e);
			logger.error(msg, cle);
			throw cle;
		} finally {
			if (ctx != null) {
				try {
					ctx.close();
				} catch (NamingException e) {
					// An exception thrown here replaces any exception already leaving the try
					// block, including the missing-attribute one.
					throw new CRLLoaderException(e.getMessage(), e);
				}
			}
		}

		return crlBytes;
	}

	private static CRL getCRLFromBytes(final byte[] crlBytes) throws CRLLoaderException {
		// Null data is an error, while a zero-length array skips parsing and makes the method
		// return null.
		if (crlBytes == null) {
			throw new CRLLoaderException("No CRL data available");
		}

		CRL crl = null;
		if (crlBytes.length > 0) {
			try {
				// Requires a provider registered under the name "BC"; if it is absent,
				// NoSuchProviderException lands in the catch below.
				CertificateFactory cf = CertificateFactory.getInstance(PKI_CERT_FORMAT_X509, "BC");
				InputStream is = new ByteArrayInputStream(crlBytes);
				try {
					crl = cf.generateCRL(is);
				} finally {
					is.close();
				}

			} catch (Exception e) {		// CFE, SPE, CE, IOE
				String msg = "Reading CRL from byte stream failed";
				CRLLoaderException cle = new CRLLoaderException(msg, e);
				logger.error(msg, cle);
				throw cle;
			}
		}

		return crl;
	}

	/**
	 * Gets the CRL distribution points for a given certificate
	 * @param cert the certificate
	 * @return the CRL distribution points, or null if the extension value is empty
	 * @throws CRLLoaderException if the certificate has no CRL distribution point extension or parsing fails
	 */
	public static CRLDistPoint getCrlDistPoint(X509Certificate cert) throws CRLLoaderException {
		try {
			// get the CRL distribution points of the certificate
			byte[] crlDistPointBytes = cert.getExtensionValue(X509Extension.cRLDistributionPoints.getId());
			// getExtensionValue returns null when the certificate has no such extension.
			if (crlDistPointBytes == null) {
				// %x prints the BigInteger serial in hex; for example, serial 255 appears as "ff".
				throw new CRLLoaderException(String.format("No CRL distribution point info for certificate %x available", cert.getSerialNumber()));
			}

			CRLDistPoint crlDistPoint = null;
			if (crlDistPointBytes.length > 0) {
				// parse the CRL distribution points
				byte[] octets = ((DEROctetString)new ASN1InputStream(new ByteArrayInputStream(crlDistPointBytes)).readObject()).getOctets();
				crlDistPoint = CRLDistPoint.getInstance(new ASN1InputStream(new ByteArrayInputStream(octets)).readObject());
			}
			return crlDistPoint;
		} catch (IOException e) {
			throw new CRLLoaderException(e);
		}
	}

	/**
	 * Gets the urls of the CRL distribution points
	 * @param crlDistPoint the crl distribution point
	 * @return the urls
	 */
	public static List<String> getCrlDistPointUrls(CRLDistPoint crlDistPoint) {
		// Null input or the absence of URI names yields an empty list; duplicate urls are kept in
		// encounter order.
		List<String> crlUrls = new ArrayList<String>();

		if (crlDistPoint != null) {
			// extract the crl distribution points url
			for (DistributionPoint dp : crlDistPoint.getDistributionPoints()) {
				DistributionPointName dpn = dp.getDistributionPoint();
				// Only fullName distribution points are read; nameRelativeToCRLIssuer entries are
				// skipped.
				if ((dpn != null) &&(dpn.getType() == DistributionPointName.FULL_NAME)) {
					for (GeneralName genName : GeneralNames.getInstance(dpn.getName()).getNames()) {
						// look for a URI
						if (genName.getTagNo() == GeneralName.uniformResourceIdentifier) {
							String url = DERIA5String.getInstance(genName.getName()).getString();
							if (url != null) {
								crlUrls.add(url);
							}
						}
					}
				}
			}
		}

		return crlUrls;
	}

	/**
	 * Mutable holder that get fills once per call, so no state is shared between calls.
	 */
	private class PKICRLLoaderSettings {
		private CRLType crlType;
		private String crlUrl;

		public CRLType getCRLType() {
			return crlType;
		}

		public void setCRLType(final CRLType crlType) {
			this.crlType = crlType;
		}

		public String getCRLUrl() {
			return crlUrl;
		}

		public void setCRLUrl(final String crlUrl) {
			this.crlUrl = crlUrl;
		}

		public boolean isCRLTypeAvailable() {
			return (this.crlType != null);
		}

		public boolean isCRLUrlAvailable() {
			return (this.crlUrl != null);
		}
	}
}
