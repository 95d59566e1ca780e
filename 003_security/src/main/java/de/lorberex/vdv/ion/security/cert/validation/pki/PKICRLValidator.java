/*
 * Checks that an X.509 certificate is not revoked by any CRL published at the distribution points
 * named in the certificate. validate guards the input, then the certificate is classified by
 * membership in the trusted root and intermediate sets. A trusted root gets no CRL lookup; for any
 * other certificate, each distribution point URL is fetched through the injected loader. Each
 * X.509 CRL obtained must have a signature verifiable by a trusted CA whose subject equals the CRL
 * issuer before its revocation entry is consulted. An unverifiable signature, a revoked
 * certificate or a failed load each throw CRLValidationException.
 */
package de.lorberex.vdv.ion.security.cert.validation.pki;

import de.lorberex.vdv.ion.security.cert.CRLType;
import de.lorberex.vdv.ion.security.cert.loader.AbstractLoader;
import de.lorberex.vdv.ion.security.cert.loader.exception.CRLLoaderException;
import de.lorberex.vdv.ion.security.cert.loader.pki.PKICRLLoader;
import de.lorberex.vdv.ion.security.cert.validation.AbstractCRLValidator;
import de.lorberex.vdv.ion.security.cert.validation.exception.CRLValidationException;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CRL;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service("pkiCRLValidator")
public class PKICRLValidator extends AbstractCRLValidator {
  
  private final static Logger logger = LoggerFactory.getLogger(PKICRLValidator.class);
  
  /**
   * Injected by qualifier and handed to the base class by init; the methods in this class read
   * this field directly.
   */
  @Autowired
  @Qualifier("pkiCRLLoader")
  private AbstractLoader<CRL, CRLLoaderException> loader;
  
  /**
   * Runs after injection, so getCRLLoader reports the same loader as this field.
   */
  @PostConstruct
  protected void init() {
    setCRLLoader(loader);
  }
  
  // validate
  public void validate(Certificate cert) throws CRLValidationException {
  	if (logger.isTraceEnabled())
  		logger.trace("Enter validate(cert)");
  	
    validateNotNull(cert);
    validateX509(cert);
    // CRL -> Zertifikat holen, pruefen, ob widerrufen
    validateCertificateAgainstCRL(cert);

    if (logger.isTraceEnabled())
  		logger.trace("Leave validate(cert)");
  }
  
  private List<X509CRL> getCRLsByCertificate(X509Certificate cert, CRLType crlType) throws CRLLoaderException {
    List<X509CRL> crls = new ArrayList<X509CRL>();
    X509CRL crl;
    Map<String,Object> crlProps = new HashMap<String,Object>();
    // With no distribution points the list stays empty and the certificate passes with no
    // revocation check; with points, at least one must yield a CRL. Example: two URLs, the first
    // giving null and the second a CRL, return one CRL without error.
    CRLDistPoint crlDistPoint = PKICRLLoader.getCrlDistPoint(cert);
    List<String> crlDistPoints = PKICRLLoader.getCrlDistPointUrls(crlDistPoint);
    for (String crlUrl:crlDistPoints) {
      crlProps.clear();
      crlProps.put("cert.crl.type",crlType);
      crlProps.put("cert.crl.url",crlUrl);
      crl=(X509CRL) loader.get(crlProps); // keine passende CRL gefunden: NULL
      if (crl!=null) crls.add(crl);
    }
    if (!crlDistPoints.isEmpty() && crls.isEmpty())
      throw new CRLLoaderException("Keine CRL über die Verteilungspunkte des Zertifikats erhalten");
    return crls;
  }
  
  // holt alle passenden CRLs je nach Typ des Zertifikats (Root CA, Inter. CA, User)
  private List<CRL> getCRLsByType(X509Certificate cert, CRLType crlType) throws CRLValidationException {
    try {
      // CRL in der Regel ueber DistributionPoints, die im Zertifikat definiert sind
      if (loader == null) throw new CRLLoaderException("PKI-Zertifikat kann nicht geladen werden");
      List<CRL> crls = new ArrayList<CRL>();
      if (CRLType.ROOT_CA == crlType) {
        if (logger.isDebugEnabled())
          logger.debug(String.format("Certificate %x is Root CA certificate. CRL validation skipped",cert.getSerialNumber()));
      }
      else if (CRLType.INTERMEDIATE_CA == crlType || CRLType.USER == crlType) {
        crls.addAll(getCRLsByCertificate(cert, crlType));
      }
      else
        throw new CRLValidationException("Validierung für CRL-Typ nicht unterstützt");
      return crls;
    }
    catch (CRLLoaderException certLoadEx) {
      // The serial is printed in hexadecimal, so serial 255 appears as ff.
      throw new CRLValidationException(String.format("PKI-CRL für Zertifikat mit der Seriennummer %x konnte nicht geladen werden",cert.getSerialNumber()), certLoadEx);
    }
  }
  
  private void validateCertificateAgainstCRL(Certificate cert) throws CRLValidationException {
    X509Certificate xcert = (X509Certificate)cert;
    
    // This candidate and self-signed test only feeds a debug message; the type used for the lookup
    // below comes solely from the trusted sets.
    if (isRootCACandidate(xcert)) {
      if (isSelfSigned(xcert)) {
        if (logger.isDebugEnabled())
          logger.debug(String.format("Certificate %x seems to be a Root CA certificate and is self-signed. CRL validation skipped",xcert.getSerialNumber()));
      }
    }
    
    // Determine Certificate Type and get CRLs
    CRLType xCRLType = null;
    // Membership uses certificate equality, so a certificate in neither set, including an unlisted
    // root, is treated as a user certificate and needs CRLs.
    if (getTrustedRootCAs().contains(xcert)) {
      xCRLType = CRLType.ROOT_CA;
    }
    else if (getTrustedIntermediateCAs().contains(xcert)) {
      xCRLType = CRLType.INTERMEDIATE_CA;
    }
    else {
      xCRLType = CRLType.USER;
    }
    
    List<CRL> crls = getCRLsByType(xcert, xCRLType);
    // check if revoked
    checkRevoked(xcert, crls);
  }
  
  // wenn mind. 1 Eintrag (CRL) existiert, und in dieser das Zertifikat widerrufen ist: Exception
  private void checkRevoked(Certificate cert, List<CRL> crls) throws CRLValidationException {
    if (logger.isDebugEnabled())
      logger.debug("{} CRLs for validation of certificate found",crls.size());
    for (CRL crl:crls) {
      // The signature is checked before revocation, so a CRL that fails verification aborts
      // validation even if it lists the certificate; CRLs that are not X.509 skip the signature
      // check.
      if (crl instanceof X509CRL)
        verifyCRLSignature((X509CRL) crl);
      if (crl.isRevoked(cert))
        throw new CRLValidationException("Zertifikat wurde durch CRL widerrufen");
    }
  }
  
  // prueft die Signatur der CRL gegen die bekannten CA-Zertifikate
  private void verifyCRLSignature(X509CRL crl) throws CRLValidationException {
    List<Certificate> cas = new ArrayList<Certificate>();
    // Root CAs are tried first, then intermediates, and only X.509 CAs whose subject equals the
    // CRL issuer. The first successful verification returns, and a failing key moves on to the
    // next CA. With both sets empty, every CRL fails here.
    cas.addAll(getTrustedRootCAs());
    cas.addAll(getTrustedIntermediateCAs());
    for (Certificate ca:cas) {
      if (!(ca instanceof X509Certificate)) continue;
      X509Certificate xca = (X509Certificate) ca;
      if (!xca.getSubjectX500Principal().equals(crl.getIssuerX500Principal())) continue;
      try {
        crl.verify(xca.getPublicKey());
        return;
      }
      catch (GeneralSecurityException verifyEx) {
        // naechstes CA-Zertifikat pruefen
      }
    }
    throw new CRLValidationException("Signatur der CRL konnte nicht verifiziert werden");
  }
  
  private boolean isSelfSigned(Certificate cert) throws CRLValidationException {
    try {
      PublicKey key = cert.getPublicKey();
      // Verifies the certificate with its own public key through the BC provider. If that provider
      // is not registered, the NoSuchProviderException reaches the generic catch and becomes
      // CRLValidationException instead of false.
      cert.verify(key,"BC");
      return true;
    }
    catch (InvalidKeyException invKeyEx) {
      return false;
    }
    catch (SignatureException sigEx) {
      return false;
    }
    catch (Exception e) {
      throw new CRLValidationException(e);
    }
  }
  
  // Prueft Issuer und Subject auf O und CN der VDV Root CA
  private boolean isRootCACandidate(X509Certificate cert) throws CRLValidationException {
	  // The flag is overwritten for the issuer and then for the subject, so only the subject
	  // decides the result. For example, an issuer matching the fixed O and CN with a subject that
	  // does not match yields false. A name lacking O or CN sets false for that name.
	  boolean isRootCA = false;
    try {
      List<X500Name> certInfos = new ArrayList<X500Name>();
      certInfos.add(new JcaX509CertificateHolder(cert).getIssuer());
      certInfos.add(new JcaX509CertificateHolder(cert).getSubject());
      for (X500Name x500Name:certInfos) {
        RDN[] oRDNs = x500Name.getRDNs(BCStyle.O);
        RDN[] cnRDNs = x500Name.getRDNs(BCStyle.CN);
        if (oRDNs.length == 0 || cnRDNs.length == 0) {
          isRootCA = false;
          continue;
        }
        // Only the first O and first CN value of each name are compared.
        RDN oRDN = oRDNs[0];
        RDN cnRDN = cnRDNs[0];
        String o = IETFUtils.valueToString(oRDN.getFirst().getValue());
        String cn = IETFUtils.valueToString(cnRDN.getFirst().getValue());
        if ("T-Systems International GmbH".equals(o)
            && "VDV X.509 ROOT 2".equals(cn)
            ) isRootCA = true;
        
        else isRootCA = false;
      }
      return isRootCA;
    }
    catch (CertificateEncodingException certEncEx) {
      throw new CRLValidationException("Zertifikatsinformationen konnten nicht ermittelt werden", certEncEx);
    }
  }
  
}
