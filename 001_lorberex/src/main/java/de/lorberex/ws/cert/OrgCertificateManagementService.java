/*
 * Refreshes each organisation's encryption and signature certificates in a given key store from a
 * PKI loader. refreshCertificates stores the key store and loader properties in fields and resets
 * the timeout count. It then walks every organisation from the DAO, skipping those whose
 * Sperrschalter flag is set. Each certificate is fetched by alias, checked against CRLs with
 * trusted CAs from the PKI cache, and written to the key store only if that check passes. Because
 * state lives in fields, refreshOrganisationCertificate relies on refreshCertificates having set
 * keyStore first.
 */
package de.lorberex.ws.cert;

import de.lorberex.jaws.service.MessageService;
import de.lorberex.pvlight.dataaccess.dao.KAOrganisationDao;
import de.lorberex.pvlight.dataaccess.model.KAOrganisation;
import de.lorberex.services.PKICache;
import de.lorberex.vdv.ion.security.cert.CertificateType;
import de.lorberex.vdv.ion.security.cert.alias.Alias;
import de.lorberex.vdv.ion.security.cert.alias.AliasException;
import de.lorberex.vdv.ion.security.cert.alias.AliasFactory;
import de.lorberex.vdv.ion.security.cert.alias.AliasType;
import de.lorberex.vdv.ion.security.cert.loader.exception.CertificateLoaderException;
import de.lorberex.vdv.ion.security.cert.loader.pki.PKICertificateLoader;
import de.lorberex.vdv.ion.security.cert.validation.CRLValidator;
import de.lorberex.vdv.ion.security.cert.validation.exception.CRLValidationException;
import de.lorberex.ws.security.JCEProviderRegistrator;

import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.CommunicationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service("orgCertMgmt")
public class OrgCertificateManagementService implements CertificateManagement {

    private static final Logger logger = LoggerFactory.getLogger(OrgCertificateManagementService.class);

    @Autowired
    private JCEProviderRegistrator jce;

    @Autowired
    private PKICache pkiCache;

    @Autowired
    private KeyStoreCertificateUpdater keyStoreUpdater;

    @Autowired
    @Qualifier("pkiCRLValidator")
    private CRLValidator crlValidator;

    @Autowired
    private PKICertificateLoader certLoader;

    @Autowired
    private KAOrganisationDao kaOrganisationDao;

    @Autowired
    private AliasFactory aliasFactory;

    @Autowired
    private MessageService meldung;

    /**
     * Set only by refreshCertificates; refreshOrganisationCertificate reads it, so it is null
     * until a full refresh has started.
     */
    private KeyStore keyStore;

    /**
     * Lookup properties reused for every certificate fetch; the cert.alias entry is overwritten on
     * each lookup.
     */
    private Map<String, Object> certLoaderProperties;

    /**
     * Counts loader failures caused by CommunicationException during the current run.
     */
    private int timeouts;

    @Override
    public void validateCertificates(KeyStore keyStore) {
    }

    @Override
    public void refreshCertificates(KeyStore keyStore) {
        timeouts = 0;
        this.keyStore = keyStore;
        certLoaderProperties = this.pkiCache.getPkiConnectionProperties();
        // Every alias lookup in this run asks the loader for USER certificates.
        certLoaderProperties.put("cert.type", CertificateType.USER);
        this.refreshOrganisationCertificates();

    }

    @Override
    public void refreshCertificate(KeyStore keyStore, Alias alias) {
        // The alias can be null when alias creation failed; it is still passed to the loader.
        X509Certificate xCert = getCertificateByOrganisation(alias);
        if (xCert != null) {
            try {
                // The trusted CA sets are reloaded from the cache before each validation, so the
                // validator always uses the cache's current sets.
                this.crlValidator.setTrustedRootCAs(this.pkiCache.getTrustedRootCAs());
                this.crlValidator.setTrustedIntermediateCAs(this.pkiCache.getTrustedIntermediateCAs());
                this.crlValidator.validate(xCert);
                // Reached only if validate throws no CRLValidationException, so a revoked
                // certificate is never written to the key store.
                this.keyStoreUpdater.update(alias, keyStore, xCert);
            } catch (CRLValidationException ex) {
                logger.warn("Certificate with alias {} (serial: {}) revoked", alias, xCert.getSerialNumber());
            }
        } else {
            logger.warn("No certificate found for alias {}", alias);
        }

    }

    private void refreshOrganisationCertificates() {
        if (logger.isTraceEnabled()) {
            logger.trace("Enter refreshOrgCertificates()");
        }
        try {
            // The finally block closes the loader even if the DAO or a refresh throws.
            this.certLoader.open(this.pkiCache.getPkiConnectionProperties());
            List<KAOrganisation> organisationList = this.kaOrganisationDao.findAll();
            for (KAOrganisation kaOrganisation : organisationList) {
                if (!kaOrganisation.isSperrschalter()) {
                    this.refreshOrganisationCertificate(kaOrganisation);
                }
                // stop after more than two PKI communication timeouts
                if (this.timeouts > 2) {
                    // The check runs once per organisation, so the count can overshoot two within
                    // one organisation. For example, two timeouts in one organisation and one in
                    // the next make three, and the remaining organisations are skipped.
                    logger.warn("Connecting to PKI failed due to timeouts");
                    break;
                }
            }
        } finally {
            this.certLoader.close();
        }
        if (logger.isTraceEnabled()) {
            logger.trace("Leave refreshOrgCertificates()");
        }
    }

    public void refreshOrganisationCertificate(KAOrganisation kaOrganisation) {
        if (logger.isDebugEnabled()) {
            logger.debug("Refreshing certificates for Org {} ({})", kaOrganisation.getOrganisationsID(),
                    kaOrganisation.getRolle());
        }
        // Encryption is refreshed before signature, and each lookup can add its own timeout, so
        // one organisation adds up to two.
        Alias alias = getAliasByOrganisation(kaOrganisation, AliasType.ENCRYPTION);
        this.refreshCertificate(keyStore, alias);
        alias = getAliasByOrganisation(kaOrganisation, AliasType.SIGNATURE);
        this.refreshCertificate(keyStore, alias);
    }

    private Alias getAliasByOrganisation(KAOrganisation kaOrganisation, AliasType aliasType) {
        Alias alias = null;
        try {
            // Both IDs are unboxed with longValue; on AliasException the warning is logged and
            // null is returned.
            alias = this.aliasFactory.createSecurityAlias(aliasType, kaOrganisation.getOrganisationsID().longValue(),
                    kaOrganisation.getRolle().longValue());
        } catch (AliasException ex) {
            logger.warn(ex.getMessage(), ex);
        }
        return alias;
    }

    private X509Certificate getCertificateByOrganisation(Alias alias) {
        X509Certificate xcert = null;
        try {
            // Creating the map here covers refreshCertificate being called before
            // refreshCertificates; such lookups carry no cert.type.
            if (this.certLoaderProperties == null) {
                this.certLoaderProperties = new HashMap<String, Object>();
            }
            certLoaderProperties.put("cert.alias", alias);
            Certificate cert = this.certLoader.get(this.certLoaderProperties);
            // A non-X509 result is treated like no certificate found.
            if (cert != null && cert instanceof X509Certificate) {
                xcert = (X509Certificate) cert;
            }
        } catch (CertificateLoaderException ex) {
            logger.warn(ex.getMessage());
            // Only failures caused by CommunicationException count toward the timeout limit; other
            // loader errors are just logged and yield null.
            if (ex.getCause() != null && ex.getCause() instanceof CommunicationException) {
                this.timeouts++;
            }
        }
        return xcert;
    }

}
