package de.lorberex.vdv.ion.security.cert.loader.pki;

import de.lorberex.vdv.ion.security.cert.alias.Alias;
import de.lorberex.vdv.ion.security.cert.alias.AliasException;
import de.lorberex.vdv.ion.security.cert.alias.AliasFactory;
import de.lorberex.vdv.ion.security.cert.alias.AliasType;
import de.lorberex.vdv.ion.security.cert.loader.AbstractLoader;
import de.lorberex.vdv.ion.security.cert.loader.exception.CertificateLoaderException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Hashtable;
import java.util.Map;

import javax.annotation.Resource;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("ldapCertLoader")
public class LdapCertificateLoader extends AbstractLoader<Certificate, CertificateLoaderException> {

	/** logger */
	private static final Logger logger = LoggerFactory.getLogger(LdapCertificateLoader.class);

	/** LDAP path pattern */
	private static final String LDAP_PATH_PATTERN = "cn=last,ou=%s,ou=%02d,ou=%04x,o=VDV ION CA 7,c=de";

	/** the Alias factory */
	@Resource(name="ionAliasFactory")
	private AliasFactory aliasFactory; 

	/**
	 * Default constructor
	 */
	public LdapCertificateLoader() {
	}

	/**
	 * Constructor taking loader properties
	 * @param properties the loader properties
	 */
	public LdapCertificateLoader(final Map<String, Object> properties) {
		super(properties);
	}

	@Override
	public Certificate get(final Map<String, Object> certProperties) throws CertificateLoaderException {

		// get the alias
		Alias alias = getAlias(certProperties);
		if (alias == null) {
			throw new CertificateLoaderException("Certificate alias could not be created");
		}

		// resolve the ldap url
		String ldapUri = getLdapUri(alias);
		if (logger.isDebugEnabled()) {
			logger.debug("LDAP uri: {}", ldapUri);
		}

		// load the certificate
		Certificate cert = loadCertificate(ldapUri);

		return cert;
	}

	/**
	 * Gets the alias according to the given cert properties
	 * @param certProperties the certificate properties
	 * @return the alias object
	 * @throws CertificateLoaderException
	 */
	private Alias getAlias(final Map<String, Object> certProperties) throws CertificateLoaderException {
		// check if one of the alias properties is set
		if (!certProperties.containsKey("cert.alias") && !certProperties.containsKey("cert.alias.type")) {
			throw new CertificateLoaderException("No alias or alias type found");
		}

		Alias alias = null;

		// check the properties for an alias
		if (certProperties.containsKey("cert.alias")) {
			// TODO: implement String to Alias marshalling
			throw new CertificateLoaderException("Service not implemented");
		}

		// check the properties for an alias type
		if (certProperties.containsKey("cert.alias.type")) {
			AliasType aliasType = (AliasType)certProperties.get("cert.alias.type");
			Long orgaId = (Long)certProperties.get("cert.orga.id");
			Long orgaRole = (Long)certProperties.get("cert.orga.role");

			try {
				if (aliasType == AliasType.TRANSPORT) {
					alias = aliasFactory.createTransportAlias(orgaId);
				} else {
					alias = aliasFactory.createSecurityAlias(aliasType, orgaId, orgaRole);				
				}
			} catch (AliasException e) {
				throw new CertificateLoaderException(e);
			}
		}

		return alias;

	}


	/**
	 * Gets the LDAP uri of the given alias
	 * @param alias the certificate alias
	 * @return the uri
	 * @throws CertificateLoaderException
	 */
	private String getLdapUri(final Alias alias) throws CertificateLoaderException {
		String ldapHost = (String)getProperty("ldap.host");
		String ldapPort = (String)getProperty("ldap.port");

		if ((ldapHost == null) || (ldapPort == null) 
				|| !ldapHost.toLowerCase().startsWith("ldap://")) {
			throw new CertificateLoaderException("No valid host parameters available");
		}

		StringBuilder uriBuilder = new StringBuilder();
		uriBuilder.append(ldapHost).append(":").append(ldapPort).append("/");
		uriBuilder.append(String.format(LDAP_PATH_PATTERN, alias.getType().getSuffix(), alias.getOrgaRole(), alias.getOrgaId()));

		return uriBuilder.toString().replaceAll(" ", "%20");

	}

	private static Certificate loadCertificate(final String ldapUri) throws CertificateLoaderException {
		// set up the environment for creating the initial context
		Hashtable<String, String> env = new Hashtable<String, String>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, ldapUri);

		DirContext ctx = null;
		try {
			// create the initial context
			ctx = new InitialDirContext(env);

			// get the certificate bytes
			Attributes avals = ctx.getAttributes("");
			Attribute aval = avals.get("userCertificate;binary");
			byte[] val = (aval == null) ? null : (byte[]) aval.get();
			if (val == null || val.length == 0) {
				throw new CertificateLoaderException("Certificate download from URI failed: " + ldapUri);
			} else {
				// generate the certificate
				InputStream inStream = new ByteArrayInputStream(val);
				CertificateFactory cf = CertificateFactory.getInstance("X.509");
				Certificate cert = cf.generateCertificate(inStream);

				return cert;
			}
		} catch (NamingException e) {
			throw new CertificateLoaderException(e);
		} catch (CertificateException e) {
			throw new CertificateLoaderException(e);
		} finally {
			if (ctx != null) {
				try {
					ctx.close();
				} catch (NamingException e) {
					throw new CertificateLoaderException(e.getMessage(), e);
				}
			}
		}
	}
}
