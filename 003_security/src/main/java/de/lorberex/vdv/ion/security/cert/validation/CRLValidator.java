/*
 * Contract for checking a certificate against certificate revocation lists: an implementation is
 * configured with a CRL loader and trusted CA sets, and validate reports a missing, unsuitable or
 * revoked certificate by throwing CRLValidationException.
 */
package de.lorberex.vdv.ion.security.cert.validation;

import de.lorberex.vdv.ion.security.cert.loader.AbstractLoader;
import de.lorberex.vdv.ion.security.cert.loader.LoaderException;
import de.lorberex.vdv.ion.security.cert.validation.exception.CRLValidationException;

import java.security.cert.CRL;
import java.security.cert.Certificate;
import java.util.Set;

public interface CRLValidator {
  
  AbstractLoader<? extends CRL, ? extends LoaderException> getCRLLoader();
  void setCRLLoader(AbstractLoader<? extends CRL, ? extends LoaderException> loader);
    
  void validate(Certificate cert) throws CRLValidationException;
  
	Set<Certificate> getTrustedRootCAs();
	void setTrustedRootCAs(Set<Certificate> rootCAs);
	Set<Certificate> getTrustedIntermediateCAs();
	void setTrustedIntermediateCAs(Set<Certificate> intermediateCAs);
  
}
