package de.lorberex.ws.cert;

import de.lorberex.jaws.config.ConfigParameterPVLight;
import de.lorberex.jaws.scheduler.annotations.ScheduledExecution;
import de.lorberex.jaws.service.ConfigparamCache;
import de.lorberex.services.PKICache;
import de.lorberex.vdv.ion.security.cert.alias.Alias;

import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service ("certMgmt")
public class CertificateManagementService implements CertificateManagement {
	
	private static final Logger logger = LoggerFactory.getLogger(CertificateManagementService.class);

	/**
	 * Certificate cache providing the key store, the trust store and PKI settings.
	 */
	@Autowired
	private PKICache pkiCache;
	
	/**
	 * Validates the certificates stored in a given key store. If a certificate is not valid
	 * or revoked, a warning will be logged.
	 */
	@Autowired
	private KeyStoreCertificateValidator keyStoreValidator;
	
	/**
	 * Refreshes certificates stored in a key store.
	 */
	@Autowired
	@Qualifier("orgCertMgmt")
	private CertificateManagement orgCertMgmt;

	@Autowired
	private ConfigparamCache confCache;

	// True if key store and trust store are the same store
	private boolean isSingleStore;
	

	// Runs first 30 minutes after start, then at the period in minutes read from
	// sys_zeit_pki_abgleich. Does nothing while WSS validation is disabled. The flag must be
	// present in the map, because a missing entry throws a NullPointerException when unboxed.
	@ScheduledExecution(jobName = "Keystore Zertifikate aktualisieren", delay = 30, periodConfigParameter = "sys_zeit_pki_abgleich", periodConfigParameterClass = ConfigParameterPVLight.class, timeUnit = TimeUnit.MINUTES)
	private void refreshKeyStoreCertificates() {
    	if (!confCache.getSystemparameterMapBoolean().get(ConfigParameterPVLight.sys_ws_service_wss_validation_enabled.toString())) {
        	return;
		}

		// This is an identity comparison, so only the very same KeyStore instance counts as a
		// single store. It is recomputed on every run to follow the cache.
		isSingleStore = pkiCache.getKeyStore() == pkiCache.getTrustStore();

        // Validate KeyStore
        validateCertificates(pkiCache.getKeyStore());

        // Validate the trust store as well if it is a separate store
        if (!isSingleStore) {
            // Skipped for a single store, so the same certificates are not validated and warned
            // about twice.
            validateCertificates(pkiCache.getTrustStore());
        }

		// Validation runs before the refresh, so its warnings describe the certificates as they
		// were before refreshing.
		refreshTrustStoreCertificates();
	}

	@PostConstruct
	private void initKeyStoreCertificates() {
    	// Runs the job once at startup instead of waiting out the 30-minute delay. The flag is
    	// checked again inside.
    	if (confCache.getSystemparameterMapBoolean().get(ConfigParameterPVLight.sys_ws_service_wss_validation_enabled.toString())) {
			refreshKeyStoreCertificates();
		}
	}

    /**
     * Refreshes the certificates in the trust store and hands the updated trust store back to the cache.
     */
    private void refreshTrustStoreCertificates() {
        KeyStore trustStore = pkiCache.getTrustStore();

        // Refresh trustStore
        refreshCertificates(trustStore);

        pkiCache.updateTrustStore(trustStore);
    }


    @Override
	public void validateCertificates(KeyStore keyStore) {
		if (logger.isTraceEnabled()) {
			logger.trace("Enter validateCertificates()");
		}
		validateKeyStoreCertificates(keyStore);

		if (logger.isTraceEnabled()) {
			logger.trace("Leave validateCertificates()");
		}
	}

    @Override
    public void refreshCertificates(KeyStore keyStore) {
        if (logger.isTraceEnabled()) {
            logger.trace("Enter refreshCertificates()");
        }

        // Only trace logging is added here; the orgCertMgmt bean does the refresh itself.
        orgCertMgmt.refreshCertificates(keyStore);

        if (logger.isTraceEnabled()) {
            logger.trace("Leave refreshCertificates()");
        }
    }

    @Override
    public void refreshCertificate(KeyStore ks, Alias aliasNeu) {
        if (logger.isTraceEnabled()) {
            logger.trace("Enter refreshCertificate()");
        }

        orgCertMgmt.refreshCertificate(ks, aliasNeu);

        if (logger.isTraceEnabled()) {
            logger.trace("Leave refreshCertificate()");
        }
    }

	private void validateKeyStoreCertificates(KeyStore keyStore) {
		keyStoreValidator.validate(keyStore);
	}

}
