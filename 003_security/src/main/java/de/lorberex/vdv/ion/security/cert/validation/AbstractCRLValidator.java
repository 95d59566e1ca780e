/*
 * Holds what the CRL validators share: the CRL loader and two sets of trusted CA certificates,
 * root and intermediate, which subclasses read to classify certificates and check CRL signatures.
 * PKICRLValidator calls validateNotNull before validateX509, so a null input gets its own message
 * and later casts to X509Certificate hold.
 */
package de.lorberex.vdv.ion.security.cert.validation;

import de.lorberex.vdv.ion.security.cert.loader.AbstractLoader;
import de.lorberex.vdv.ion.security.cert.loader.LoaderException;
import de.lorberex.vdv.ion.security.cert.loader.exception.CRLLoaderException;
import de.lorberex.vdv.ion.security.cert.validation.exception.CRLValidationException;

import java.security.cert.CRL;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.Set;

public abstract class AbstractCRLValidator implements CRLValidator {

  private AbstractLoader<CRL, CRLLoaderException> loader;
	/**
	 * Both sets start empty. The setters store the given set itself and the getters return the
	 * live set, so changes made through either reference are seen during validation.
	 */
	private Set<Certificate> rootCAs = new HashSet<Certificate>();
	private Set<Certificate> intermediateCAs = new HashSet<Certificate>();
	
	public AbstractLoader<? extends CRL, ? extends LoaderException> getCRLLoader() {
		return loader;
	}
	public void setCRLLoader(AbstractLoader<? extends CRL, ? extends LoaderException> loader) {
		this.loader = (AbstractLoader<CRL, CRLLoaderException>) loader;
	}
  
  public abstract void validate(Certificate cert) throws CRLValidationException;
  
  protected void validateNotNull(Certificate cert) throws CRLValidationException {
    if (cert == null)
      throw new CRLValidationException("Kein Zertifikat gefunden");
  }
  protected void validateX509(Certificate cert) throws CRLValidationException {
    if (!(cert instanceof X509Certificate))
      throw new CRLValidationException("Zertifikat ist kein X.509-Zertifikat");
  }
	public Set<Certificate> getTrustedRootCAs() {
		return rootCAs;
	}
	public void setTrustedRootCAs(Set<Certificate> rootCAs) {
		this.rootCAs = rootCAs;
	}
	public Set<Certificate> getTrustedIntermediateCAs() {
		return intermediateCAs;
	}
	public void setTrustedIntermediateCAs(Set<Certificate> intermediateCAs) {
		this.intermediateCAs = intermediateCAs;
	}
  
}
