package de.lorberex.ws.cert;

import de.lorberex.vdv.ion.security.cert.alias.Alias;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class KeyStoreCertificateUpdater {
	
	private static final Logger logger = LoggerFactory.getLogger(KeyStoreCertificateUpdater.class);

    /**
     * Stores the given certificate under the given alias. An existing certificate with a different
     * serial number is kept under an alias derived from its CN.
     * 
     * @param alias alias of the certificate
     * @param keyStore key store to update
     * @param xcert new certificate
     */
    public void update(Alias alias, KeyStore keyStore, X509Certificate xcert) {
		try {
			/* Check if cert with given alias exists in the keystore */
			if (keyStore.containsAlias(alias.toString())) {
				/* Compare serial numbers to detect a changed certificate */
				Certificate keyStoreCert = keyStore.getCertificate(alias.toString());
				
				if (keyStoreCert instanceof X509Certificate) {
					X509Certificate xKeyStoreCert = (X509Certificate) keyStoreCert;
					if (!xKeyStoreCert.getSerialNumber().equals(xcert.getSerialNumber())) {
						
						/* Build proposed alias for already existing keystore cert. */
						JcaX509CertificateHolder keyStoreEE = new JcaX509CertificateHolder(xKeyStoreCert);
						X500Name x500Name = keyStoreEE.getSubject();
						
						RDN cnRDN = (x500Name.getRDNs(BCStyle.CN))[0];
						String cn = IETFUtils.valueToString(cnRDN.getFirst().getValue());
						String renameAlias = cn.toLowerCase().replaceAll("-", "_");
						
						if (logger.isDebugEnabled()) {
							logger.debug("Alias {} will be renamed to {}", alias, renameAlias);
						}
						
						/* Update keystore only if the entry is not a key entry */
						if (!keyStore.isKeyEntry(alias.toString())) {
							KeyStore.Entry entry = keyStore.getEntry(alias.toString(), null);
							keyStore.setEntry(renameAlias, entry, null);
							keyStore.deleteEntry(alias.toString());
							
							keyStore.setCertificateEntry(alias.toString(), xcert);
							logger.info("Certificate {} updated in key store", alias.toString());
						} else {
							logger.warn("Key store entry with alias {} not updated because is key entry", alias);
						}
					}
				}
				
			} else {
				keyStore.setCertificateEntry(alias.toString(), xcert);
				logger.info("Certificate {} saved to key store", alias.toString());
			}
		} catch (KeyStoreException e) {
			logger.error(e.getMessage(), e);
		} catch (CertificateEncodingException e) {
			logger.error("Zertifikatsinformationen konnten nicht ermittelt werden", e);
		} catch (NoSuchAlgorithmException e) {
			logger.error(e.getMessage(), e);
		} catch (UnrecoverableEntryException e) {
			logger.error(e.getMessage(), e);
		} 
    }
}
