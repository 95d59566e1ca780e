/*
 * Loads one X.509 certificate from an LDAP directory, for a root CA, an intermediate CA or a user.
 * get builds a settings object from per-call properties, with loader properties as fallback for
 * the LDAP values. It derives a search base and filter from the certificate type, rejects
 * incomplete settings, then searches and parses the first hit. A context opened by open is reused
 * by every search until close; without one, each search opens and closes its own. The search, open
 * and close all hold the instance lock, so they never overlap.
 */
package de.lorberex.vdv.ion.security.cert.loader.pki;

import de.lorberex.vdv.ion.security.cert.CertificateType;
import de.lorberex.vdv.ion.security.cert.alias.Alias;
import de.lorberex.vdv.ion.security.cert.loader.AbstractLoader;
import de.lorberex.vdv.ion.security.cert.loader.exception.CertificateLoaderException;
import de.lorberex.vdv.ion.security.info.LogMessage;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("pkiCertificateLoader")
public class PKICertificateLoader extends AbstractLoader<Certificate, CertificateLoaderException> {

	private static final Logger logger = LoggerFactory.getLogger(PKICertificateLoader.class);

	// LDAP
	private static final String PROVIDER_BOUNCYCASTLE = "BC";
	/**
	 * JNDI factory for the LDAP provider bundled with the JDK; it is passed as the initial context
	 * factory in both places that build a context.
	 */
	private static final String LDAP_CONTEXT_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";
	// Search base
	private static final String PKI_SEARCH_BASE_USER_ALIAS = "ou=%s,ou=%02d,ou=%04X,%s";
	// Search filter
	private static final String PKI_SEARCH_FILTER_CA = "(&(cn=%s)(%s=*)(objectClass=telesecPkiCA))";
	/**
	 * The serial is written as upper-case hex after 0x, so a BigInteger of 255 becomes
	 * telesecCertificateSerialnumber=0xFF. Entries whose cn is last are excluded.
	 */
	private static final String PKI_SEARCH_FILTER_USER_SERIAL = "(&(!(cn=last))(%s=*)(objectClass=telesecCertificatePerson)(telesecCertificateSerialnumber=0x%X))";
	/**
	 * Has no placeholders: the alias alone decides where to look through the search base, and this
	 * filter picks the entry with cn=last that holds a user certificate.
	 */
	private static final String PKI_SEARCH_FILTER_USER_ALIAS = "(&(userCertificate=*)(objectClass=telesecCertificatePerson)(cn=last))";
	// Certificate encoding
	private static final String PKI_CERT_FORMAT_X509 = "X.509";

	/**
	 * Shared context set by open and cleared by close; while it is set, searches use it and leave
	 * it open.
	 */
	private InitialLdapContext ctxBuffer;

	public PKICertificateLoader() {
		super();
	}

	public PKICertificateLoader(Map<String, Object> props) {
		super(props);
	}

	/**
	 * The order matters: validation runs on settings already resolved with fallbacks, and the
	 * search only runs once validation has passed.
	 */
	@Override
	public Certificate get(Map<String, Object> props) throws CertificateLoaderException {
		if (logger.isTraceEnabled()) {
			logger.trace("Enter get()");
		}
		// Initialize settings
		PKICertificateLoaderSettings settings = initSettings(props);
		// Validate parameters
		validateSettings(settings);
		// Get certificate from ldap
		Certificate cert = getByLdapSearch(settings);
		if (logger.isTraceEnabled()) {
			logger.trace("Leave get()");
		}
		return cert;
	}

	/**
	 * Any cert.* entry missing from props stays null, and validateSettings later reports it. For
	 * the four LDAP values a missing entry falls back to getProperty.
	 */
	private PKICertificateLoaderSettings initSettings(Map<String, Object> props) {
		PKICertificateLoaderSettings settings = new PKICertificateLoaderSettings();

		settings.setCertType((CertificateType) props.get("cert.type"));
		settings.setCertSerial((BigInteger) props.get("cert.serial"));
		settings.setCertSubjectCN((String) props.get("cert.subject.cn"));
		settings.setAlias((Alias) props.get("cert.alias"));

		// Get LDAP settings
		settings.setLdapUrl((String) props.get("ldap.url"));
		if (!settings.isLdapUrlAvailable()) {
			settings.setLdapUrl((String) getProperty("ldap.url"));
		}
		settings.setLdapSearchBaseRootCA(
				(String) props.get("ldap.rootca.base"));
		if (!settings.isLdapSearchBaseRootCAAvailable()) {
			settings
					.setLdapSearchBaseRootCA((String) getProperty("ldap.rootca.base"));
		}
		settings.setLdapSearchBaseIntermediateCA((String) props
				.get("ldap.subca.base"));
		if (!settings.isLdapSearchBaseIntermediateCAAvailable()) {
			settings
					.setLdapSearchBaseIntermediateCA((String) getProperty("ldap.subca.base"));
		}
		settings
				.setLdapSearchBaseUser((String) props.get("ldap.user.base"));
		if (!settings.isLdapSearchBaseUserAvailable()) {
			settings
					.setLdapSearchBaseUser((String) getProperty("ldap.user.base"));
		}

		// Set search base en search filter
		CertificateType certType = settings.getCertType();
		// The base and filter are built before validation, so a null CN formats as the text null
		// here. That request is still rejected before any search, because validateSettings checks
		// the CN afterwards.
		if (certType == CertificateType.ROOT_CA) {
			settings.setLdapSearchBase(settings.getLdapSearchBaseRootCA());
			settings.setLdapSearchFilter(String.format(PKI_SEARCH_FILTER_CA,
					escapeLdapFilterValue(settings.getCertSubjectCN()),
					certType.getLdapSearchFilter()));
		} else if (certType == CertificateType.INTERMEDIATE_CA) {
			settings.setLdapSearchBase(settings.getLdapSearchBaseIntermediateCA());
			settings.setLdapSearchFilter(String.format(PKI_SEARCH_FILTER_CA,
					escapeLdapFilterValue(settings.getCertSubjectCN()),
					certType.getLdapSearchFilter()));
		} else if (certType == CertificateType.USER) {
			// The serial wins over the alias when both are given. If neither is present, base and
			// filter stay null and validation rejects the request.
			if (settings.isCertSerialAvailable()) {
				settings.setLdapSearchBase(settings.getLdapSearchBaseUser());
				settings.setLdapSearchFilter(String.format(PKI_SEARCH_FILTER_USER_SERIAL, certType
						.getLdapSearchFilter(), settings.getCertSerial()));
			} else if (settings.isCertAliasAvailable()) {
				Alias alias = settings.getAlias();
				settings.setLdapSearchBase(String.format(PKI_SEARCH_BASE_USER_ALIAS, alias.getType()
						.getSuffix(), alias.getOrgaRole(), alias.getOrgaId(), settings
						.getLdapSearchBaseUser()));
				settings.setLdapSearchFilter(PKI_SEARCH_FILTER_USER_ALIAS);
			}
		}
		if (logger.isDebugEnabled()) {
			logSettings(settings);
		}
		return settings;
	}

	// Escapes LDAP filter special characters (RFC 4515)
	private static String escapeLdapFilterValue(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
			switch (c) {
			case '\\':
				sb.append("\\5c");
				break;
			case '*':
				sb.append("\\2a");
				break;
			case '(':
				sb.append("\\28");
				break;
			case ')':
				sb.append("\\29");
				break;
			case '\0':
				sb.append("\\00");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Each type needs its own search base. CA types also need a subject CN, and USER needs a
	 * serial or an alias. The URL and type are checked first, so the type-specific checks never
	 * see a null type.
	 */
	private static void validateSettings(PKICertificateLoaderSettings settings)
			throws CertificateLoaderException {
		if (!settings.isLdapUrlAvailable()) {
			throw new CertificateLoaderException("No LDAP directory url available");
		}
		if (!settings.isCertTypeAvailable()) {
			throw new CertificateLoaderException("No Certificate type available");
		}
		CertificateType certType = settings.getCertType();
		if (certType == CertificateType.ROOT_CA) {
			if (!settings.isLdapSearchBaseRootCAAvailable()) {
				throw new CertificateLoaderException("No certificate search base available");
			}
			if (!settings.isCertSubjectCNAvailable()) {
				throw new CertificateLoaderException("No certificate subject CN available");
			}
		}
		if (certType == CertificateType.INTERMEDIATE_CA) {
			if (!settings.isLdapSearchBaseIntermediateCAAvailable()) {
				throw new CertificateLoaderException("No certificate search base available");
			}
			if (!settings.isCertSubjectCNAvailable()) {
				throw new CertificateLoaderException("No certificate subject CN available");
			}
		}
		if (certType == CertificateType.USER) {
			if (!settings.isLdapSearchBaseUserAvailable()) {
				throw new CertificateLoaderException("No certificate search base available");
			}
			if (!settings.isCertSerialAvailable() && !settings.isCertAliasAvailable()) {
				throw new CertificateLoaderException("No certificate info available");
			}
		}
	}

	/**
	 * Calls every public method whose name starts with get, in the order reflection returns them.
	 * That includes the getClass inherited from Object. The isXxxAvailable methods are not logged.
	 * A getter that throws produces a warning and is skipped, so logging never stops the load.
	 */
	private static void logSettings(PKICertificateLoaderSettings settings) {
		LogMessage buffer = new LogMessage("Certificate Loader Settings", true);
		Method[] methods = settings.getClass().getMethods();
		for (Method method : methods) {
			if (method.getName().toLowerCase().startsWith("get")) {
				try {
					Object retVal = method.invoke(settings);
					buffer.put(method.getName()).append(retVal);
				} catch (Exception e) {
					logger.warn(String.format("Failed to invoke %s method on settings", method.getName()),
							e);
				}
			}
		}
		logger.debug(buffer.toString());
	}

	/**
	 * The debug line reads settings only; the retrieved bytes, or their absence, are turned into a
	 * certificate or an exception by getCertificateFromBytes.
	 */
	private Certificate getByLdapSearch(PKICertificateLoaderSettings settings)
			throws CertificateLoaderException {
		Certificate cert = null;
		if (logger.isDebugEnabled()) {
			logger.debug(String.format("Searching PKI at base %s for %s looking at attribute %s", settings
					.getLdapSearchBase(), settings.getLdapSearchFilter(),
					settings.getCertType().getLdapAttribute()));
		}
		// Get certificate bytes from PKI
		byte[] certBytes = getCertificateBytesFromPKI(settings);
		cert = getCertificateFromBytes(certBytes);
		return cert;
	}

	/**
	 * Synchronized on the loader, so it cannot run while open or close replaces ctxBuffer, and two
	 * searches never share a context at the same time.
	 */
	private synchronized byte[] getCertificateBytesFromPKI(PKICertificateLoaderSettings settings)
			throws CertificateLoaderException {
		byte[] certBytes = null;

		// LDAP settings
		Hashtable<String, String> env = new Hashtable<String, String>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, LDAP_CONTEXT_FACTORY);
		env.put(Context.PROVIDER_URL, settings.getLdapUrl());
		
		// When a shared context exists, the URL in env goes unused and the search goes to the
		// server that open connected to.
		LdapContext ctx = ctxBuffer;

		try {
			// Create LDAP context
			if(ctx == null) {
				ctx = new InitialLdapContext(env, null);
			}
			// Create search controls
			SearchControls constraints = new SearchControls();
			// Subtree scope also matches entries below the base. The alias base narrows the search
			// to one branch, while the serial and CA searches scan the whole configured base.
			constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
			// Execute search
			NamingEnumeration<SearchResult> searchResults = ctx.search(settings.getLdapSearchBase(),
					settings.getLdapSearchFilter(), constraints);
			// Enumerate result
			if (searchResults != null && searchResults.hasMore()) {
				// Get search result
				SearchResult searchResult = searchResults.next();
				// Get attributes
				Attributes attributes = searchResult.getAttributes();
				// Get attrib with cert data
				Attribute certAttribute = attributes.get(settings.getCertType().getLdapAttribute());
				if (certAttribute != null) {
					// Attribute.get returns the attribute's first value, which is cast to a byte
					// array; only a binary value fits this cast.
					certBytes = (byte[]) certAttribute.get();
				}
			}
		} catch (NamingException e) {
			StringBuilder sb = new StringBuilder("Retrieving certificate from PKI failed");
			// A missing base or name only adds the cause to the message and is not logged here.
			// Other naming failures are logged at error with the stack trace. Both are rethrown
			// wrapped.
			if (e instanceof NameNotFoundException) {
				sb.append(". ").append(e.getClass().getSimpleName()).append(": ").append(e.getMessage());
			} else {
				logger.error(sb.toString(), e);
			}
			throw new CertificateLoaderException(sb.toString(), e);
		} finally {
			if(ctx != null){
				// A context this call opened itself is closed. The shared one is left for close to
				// release.
				if(!ctx.equals(ctxBuffer)) {
					try {
						ctx.close();
					} catch (NamingException e) {
						throw new CertificateLoaderException(e.getMessage(), e);
					}
				}
			}
		}

		// Return certificate bytes
		return certBytes;
	}

	/**
	 * A null array means nothing was found and raises an exception. An empty array skips parsing
	 * and returns null to the caller.
	 */
	private static Certificate getCertificateFromBytes(byte[] certBytes)
			throws CertificateLoaderException {
		if (certBytes == null) {
			throw new CertificateLoaderException("No certificate data available");
		}
		Certificate cert = null;
		if (certBytes.length > 0) {
			try {
				CertificateFactory cf =
						CertificateFactory.getInstance(PKI_CERT_FORMAT_X509, PROVIDER_BOUNCYCASTLE);
				InputStream is = new ByteArrayInputStream(certBytes);
				try {
					cert = cf.generateCertificate(is);
				} finally {
					is.close();
				}
			} catch (Exception e) {
				String msg = "Reading certificate from byte stream failed";
				CertificateLoaderException cle = new CertificateLoaderException(msg, e);
				logger.error(msg, cle);
				throw cle;
			}
		}
		return cert;
	}


	/**
	 * Holds one call's inputs and the derived base and filter. A null field means the value was
	 * not given, which is what each isXxxAvailable method tests.
	 */
	private class PKICertificateLoaderSettings {
		/**
		 * The certificate's identity: its type, plus the serial, CN or alias used to find it.
		 */
		private CertificateType certType;
		private BigInteger certSerial;
		private String certSubjectCN;
		private Alias alias;

		/**
		 * The base and filter actually searched are derived by initSettings from the three
		 * per-type bases.
		 */
		private String ldapSearchBase;
		private String ldapSearchFilter;
		private String ldapUrl;
		private String ldapSearchBaseRootCA;
		private String ldapSearchBaseIntermediateCA;
		private String ldapSearchBaseUser;

		public CertificateType getCertType() {
			return certType;
		}

		public void setCertType(CertificateType certType) {
			this.certType = certType;
		}

		public BigInteger getCertSerial() {
			return certSerial;
		}

		public void setCertSerial(BigInteger certSerialNumber) {
			this.certSerial = certSerialNumber;
		}

		public String getCertSubjectCN() {
			return certSubjectCN;
		}

		public void setCertSubjectCN(String certSubjectCN) {
			this.certSubjectCN = certSubjectCN;
		}

		public Alias getAlias() {
			return alias;
		}

		public void setAlias(Alias alias) {
			this.alias = alias;
		}

		public String getLdapSearchBase() {
			return ldapSearchBase;
		}

		public void setLdapSearchBase(String ldapSearchBase) {
			this.ldapSearchBase = ldapSearchBase;
		}

		public String getLdapSearchFilter() {
			return ldapSearchFilter;
		}

		public void setLdapSearchFilter(String ldapSearchFilter) {
			this.ldapSearchFilter = ldapSearchFilter;
		}

		public String getLdapUrl() {
			return ldapUrl;
		}

		public void setLdapUrl(String ldapUrl) {
			this.ldapUrl = ldapUrl;
		}

		public String getLdapSearchBaseRootCA() {
			return ldapSearchBaseRootCA;
		}

		public void setLdapSearchBaseRootCA(String ldapSearchBaseCA) {
			this.ldapSearchBaseRootCA = ldapSearchBaseCA;
		}

		public String getLdapSearchBaseIntermediateCA() {
			return ldapSearchBaseIntermediateCA;
		}

		public void setLdapSearchBaseIntermediateCA(String ldapSearchBaseIntermediateCA) {
			this.ldapSearchBaseIntermediateCA = ldapSearchBaseIntermediateCA;
		}

		public String getLdapSearchBaseUser() {
			return ldapSearchBaseUser;
		}

		public void setLdapSearchBaseUser(String ldapSearchBaseUser) {
			this.ldapSearchBaseUser = ldapSearchBaseUser;
		}

		public boolean isCertTypeAvailable() {
			return certType != null;
		}

		public boolean isCertSerialAvailable() {
			return certSerial != null;
		}

		public boolean isCertSubjectCNAvailable() {
			return certSubjectCN != null;
		}

		public boolean isCertAliasAvailable() {
			return alias != null;
		}

		public boolean isLdapUrlAvailable() {
			return ldapUrl != null;
		}

		public boolean isLdapSearchBaseUserAvailable() {
			return ldapSearchBaseUser != null;
		}

		public boolean isLdapSearchBaseIntermediateCAAvailable() {
			return ldapSearchBaseIntermediateCA != null;
		}

		public boolean isLdapSearchBaseRootCAAvailable() {
			return ldapSearchBaseRootCA != null;
		}

	}


	/**
	 * Only ldap.url is read from the given map. A connection failure is rethrown unchecked, and
	 * ctxBuffer then keeps its earlier value.
	 */
	public synchronized void open(Map<String, Object> settings) {
		// LDAP settings
		Hashtable<String, String> env = new Hashtable<String, String>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, LDAP_CONTEXT_FACTORY);
		env.put(Context.PROVIDER_URL, (String) settings.get("ldap.url"));
		try {
			this.ctxBuffer = new InitialLdapContext(env, null);
		} catch (NamingException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * Clearing the field after closing makes later searches open their own contexts again. A
	 * second call does nothing.
	 */
	public synchronized void close(){
		if(this.ctxBuffer != null){
			try {
				this.ctxBuffer.close();
			} catch (NamingException e) {
				throw new RuntimeException(e.getMessage(), e);
			}
			this.ctxBuffer = null;
		}
	}

}
