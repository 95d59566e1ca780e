/*
 * Walks the aliases of a key store and checks each certificate against the PKI chain, then against
 * revocation lists, logging the outcome. Before each check, both validators are loaded with
 * trusted root and intermediate CAs, and the certificate validator's loader with connection
 * properties, all from the PKI cache. Validation and key store failures are logged rather than
 * rethrown.
 */
package de.lorberex.ws.cert;

import de.lorberex.services.PKICache;
import de.lorberex.vdv.ion.security.cert.validation.CRLValidator;
import de.lorberex.vdv.ion.security.cert.validation.CertificateValidator;
import de.lorberex.vdv.ion.security.cert.validation.exception.CRLValidationException;
import de.lorberex.vdv.ion.security.cert.validation.exception.CertificateValidationException;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.util.Enumeration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class KeyStoreCertificateValidator {
	
	private static final Logger logger = LoggerFactory.getLogger(KeyStoreCertificateValidator.class);

	/**
	 * Is used to get some PKI properties required for PKI requests.
	 */
	@Autowired
	private PKICache pkiCache;
	
	/**
	 * Validates certificates against the PKI.
	 */
	@Autowired
	@Qualifier("pkiCertificateValidator")
	private CertificateValidator certValidator;
	
	/**
	 * Checks certificates against the revocation lists.
	 */
	@Autowired
	@Qualifier("pkiCRLValidator")
	private CRLValidator crlValidator;
	
	
	public void validate(KeyStore keyStore) {
		
		try {
			Enumeration<String> aliases = keyStore.aliases();
			while (aliases.hasMoreElements()) {
				
				String alias = aliases.nextElement();
				Certificate cert = keyStore.getCertificate(alias);
				
				try {
					// The cache is read again for each alias, so every check uses the values the
					// cache holds at that moment.
					certValidator.setTrustedRootCAs(pkiCache.getTrustedRootCAs());
					certValidator.setTrustedIntermediateCAs(pkiCache.getTrustedIntermediateCAs());
					certValidator.getCertificateLoader().setProperties(pkiCache.getPkiConnectionProperties());

					crlValidator.setTrustedRootCAs(pkiCache.getTrustedRootCAs());
					crlValidator.setTrustedIntermediateCAs(pkiCache.getTrustedIntermediateCAs());
					
					// The PKI check runs first; if it throws, the revocation check is skipped for
					// that alias.
					certValidator.validate(cert);
					crlValidator.validate(cert);
					
					// The success message is logged at info level, but only when debug is enabled.
					if (logger.isDebugEnabled()) {
						logger.info("Certificate with alias {} is valid", alias);
					}
				} catch (CertificateValidationException e) {
					logger.warn("Validating Certificate with alias {} against PKI failed", alias);
				} catch (CRLValidationException e) {
					logger.warn("Certificate with alias {} revoked", alias);
				}	
			}
		} catch (KeyStoreException e) {
			logger.error(e.getMessage(), e);
		}
	}
}
