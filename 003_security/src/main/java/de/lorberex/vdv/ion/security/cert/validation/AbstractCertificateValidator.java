/*
 * Base for certificate validators, mirroring the CRL side: it keeps a certificate loader and the
 * trusted root and intermediate CA sets, and offers two guard checks that throw
 * CertificateValidationException. Subclasses supply the validate overloads, and the keystore
 * subclass reads the loader through getCertificateLoader.
 */
package de.lorberex.vdv.ion.security.cert.validation;

import de.lorberex.vdv.ion.security.cert.loader.AbstractLoader;
import de.lorberex.vdv.ion.security.cert.loader.LoaderException;
import de.lorberex.vdv.ion.security.cert.loader.exception.CertificateLoaderException;
import de.lorberex.vdv.ion.security.cert.validation.exception.CertificateValidationException;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.Set;

public abstract class AbstractCertificateValidator implements CertificateValidator {
	
  private AbstractLoader<Certificate, CertificateLoaderException> loader;
	/**
	 * These start empty. The setters replace them rather than copy, and the getters hand out the
	 * same set object.
	 */
	private Set<Certificate> rootCAs = new HashSet<Certificate>();
	private Set<Certificate> intermediateCAs = new HashSet<Certificate>();

	public AbstractLoader<? extends Certificate, ? extends LoaderException> getCertificateLoader() {
		return loader;
	}
	public void setCertificateLoader(AbstractLoader<? extends Certificate, ? extends LoaderException> loader) {
		this.loader = (AbstractLoader<Certificate, CertificateLoaderException>) loader;
	}
  
  /**
   * Calling checkNotNull before checkX509 gives a null input its own message, since null also
   * fails the instanceof test.
   */
  protected void checkNotNull(Certificate cert) throws CertificateValidationException {
    if (cert == null)
      throw new CertificateValidationException("Kein Zertifikat gefunden");
  }
  protected void checkX509(Certificate cert) throws CertificateValidationException {
    if (!(cert instanceof X509Certificate))
      throw new CertificateValidationException("Zertifikat ist kein X.509-Zertifikat");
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
