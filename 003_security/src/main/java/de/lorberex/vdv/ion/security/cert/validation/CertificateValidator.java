/*
 * Contract for certificate validators configured with a loader and trusted CA sets, with three
 * validate forms: against a second certificate, against the certificate stored under an alias, or
 * alone. Failures are reported as CertificateValidationException.
 */
package de.lorberex.vdv.ion.security.cert.validation;

import de.lorberex.vdv.ion.security.cert.alias.Alias;
import de.lorberex.vdv.ion.security.cert.loader.AbstractLoader;
import de.lorberex.vdv.ion.security.cert.loader.LoaderException;
import de.lorberex.vdv.ion.security.cert.validation.exception.CertificateValidationException;

import java.security.cert.Certificate;
import java.util.Set;

public interface CertificateValidator  {
  
  AbstractLoader<? extends Certificate, ? extends LoaderException> getCertificateLoader();
  void setCertificateLoader(AbstractLoader<? extends Certificate, ? extends LoaderException> loader);
    
  void validate(Certificate cert, Certificate cert2) throws CertificateValidationException;
  void validate(Alias alias, Certificate cert) throws CertificateValidationException;
  /**
   * The keystore implementation rejects this single-argument form with an unchecked
   * UnsupportedOperationException.
   */
  void validate(Certificate cert) throws CertificateValidationException;
  
	Set<Certificate> getTrustedRootCAs();
	void setTrustedRootCAs(Set<Certificate> rootCAs);
	Set<Certificate> getTrustedIntermediateCAs();
	void setTrustedIntermediateCAs(Set<Certificate> intermediateCAs);
  
}
