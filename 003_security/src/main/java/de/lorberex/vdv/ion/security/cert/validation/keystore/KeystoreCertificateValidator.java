/*
 * Validates certificates by exact equality, either with a second certificate or with the
 * certificate the configured loader returns for an alias. A mismatch, a null argument or a missing
 * loader ends in CertificateValidationException, and loader failures are wrapped in one. A
 * successful check returns silently and, at debug level, logs issuer, subject and serial of both
 * certificates. The single-argument form is not supported.
 */
package de.lorberex.vdv.ion.security.cert.validation.keystore;

import de.lorberex.vdv.ion.security.cert.alias.Alias;
import de.lorberex.vdv.ion.security.cert.loader.LoaderException;
import de.lorberex.vdv.ion.security.cert.validation.AbstractCertificateValidator;
import de.lorberex.vdv.ion.security.cert.validation.exception.CertificateValidationException;
import de.lorberex.vdv.ion.security.info.LogMessage;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Registered as a Spring bean under this name, but nothing here injects a loader, so
 * setCertificateLoader must be called before the alias form is used.
 */
@Service("ksCertValidator")
public class KeystoreCertificateValidator extends AbstractCertificateValidator {
  
  private static final Logger logger = LoggerFactory.getLogger(KeystoreCertificateValidator.class);
  
  // validate(cert1,cert2)
  public void validate(Certificate cert1, Certificate cert2) throws CertificateValidationException {
    if (cert1 == null || cert2 == null) 
      throw new CertificateValidationException("Parameters must not be null");
    // Certificate.equals compares the encoded forms byte for byte.
    if (!cert1.equals(cert2))
      throw new CertificateValidationException("Certificate validation failed: certs not equal");
  }
  
  public void validate(Alias alias, Certificate cert) throws CertificateValidationException {
    if (alias == null || cert == null)
      throw new CertificateValidationException("Parameters must not be null");
    if (getCertificateLoader() == null)
      throw new CertificateValidationException("Certificate loader must not be null");
    Map<String,Object> keystoreCertProperties = new HashMap<String,Object>();
    // The loader looks up the certificate by the Alias object under the key cert.alias; a null
    // result counts as a mismatch below.
    keystoreCertProperties.put("cert.alias", alias);
    try {
      Certificate keystoreCert = getCertificateLoader().get(keystoreCertProperties);
      if (keystoreCert == null || (!keystoreCert.equals(cert)))
        throw new CertificateValidationException("Certificate validation failed: certs not equal");
      else {
        // debug
        if (logger.isDebugEnabled() && cert instanceof X509Certificate && keystoreCert instanceof X509Certificate) {
          X509Certificate xcert = (X509Certificate)cert;
          X509Certificate xkeystoreCert = (X509Certificate)keystoreCert;
          LogMessage buffer = new LogMessage("Certificate Validation",true);
          buffer.put("Base Cert Issuer").append(xcert.getIssuerDN().toString());
          buffer.put("Base Cert Subject").append(xcert.getSubjectDN().toString());
          buffer.put("Base Cert Serial").append(xcert.getSerialNumber().toString());
          buffer.put("Keystore Cert Issuer").append(xkeystoreCert.getIssuerDN().toString());
          buffer.put("Keystore Cert Subject").append(xkeystoreCert.getSubjectDN().toString());
          buffer.put("Keystore Cert Serial").append(xkeystoreCert.getSerialNumber().toString());
          logger.debug(buffer.toString()); 
        }
      }
    }
    catch (LoaderException loadEx) {
      throw new CertificateValidationException(loadEx);
    }
  }
  
  // not supported
  public void validate(Certificate cert) throws CertificateValidationException {
    // This exception is unchecked, so callers catching only CertificateValidationException do not
    // intercept it.
    throw new UnsupportedOperationException("validate(Certificate cert) nicht unterstützt.");
  }
  
}
