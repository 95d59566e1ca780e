package de.lorberex.vdv.ion.security.cert.validation.pki;

import de.lorberex.vdv.ion.security.cert.CertificateType;
import de.lorberex.vdv.ion.security.cert.alias.Alias;
import de.lorberex.vdv.ion.security.cert.loader.AbstractLoader;
import de.lorberex.vdv.ion.security.cert.loader.exception.CertificateLoaderException;
import de.lorberex.vdv.ion.security.cert.validation.AbstractCertificateValidator;
import de.lorberex.vdv.ion.security.cert.validation.exception.CertificateValidationException;
import de.lorberex.vdv.ion.security.info.LogMessage;

import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Validator mit dem ein X509 Zertifikat gegen ein anderes oder gegen
 * ein im PKI enthaltenes Zertifikat gepr&uuml;ft werden kann.
 * 
 * @see javax.annotation.PostConstruct
 * 
 */
@Service("pkiCertificateValidator")
public class PKICertificateValidator extends AbstractCertificateValidator {
	
	private static final Logger logger = LoggerFactory.getLogger(PKICertificateValidator.class);

	@Autowired
	@Qualifier("pkiCertificateLoader")	
	private AbstractLoader<Certificate, CertificateLoaderException> certLoader;
	
	/**
	 * Setzt den PKI-Zertifikats-Loader des Validators.
	 */
	@PostConstruct
	protected void init() {
		setCertificateLoader(this.certLoader);
	}
	
	/**
	 * Pr&uuml;ft ein Zertifikat gegen ein andere Zertifikat.
	 * <br/>
	 * Folgende Pr&uuml;fungen werden dabei durchgef&uuml;hrt:
	 * <ul>
	 * <li>Titel/Aussteller - stimmt &uuml;berein?</li>
	 * <li>Subject - stimmen &uuml;berein?</li>
	 * </ul>
	 * 
	 * @param 	cert1 		Zertifikat 1
	 * @param 	cert2 		Zertifikat 2
	 * @throws 	CertificateValidationException Strukturelle Mindestanforderungen und/oder Pr&uuml;fungen nicht erf&uuml;llt
	 */
	@Override
	public void validate(Certificate cert1, Certificate cert2) throws CertificateValidationException {
		
		if (logger.isTraceEnabled()) {
			logger.trace("Enter validate(cert1, cert2)");
		}
		
		validateCertificates(cert1, cert2);
		
		if (logger.isTraceEnabled()) {
			logger.trace("Leave validate(cert1, cert2)");
		}
	}

	/**
	 * Pr&uuml;ft ein Zertifikat gegen einen Alias.
	 * <br/>
	 * Folgende Pr&uuml;fungen werden dabei zus&auml;tzlich durchgef&uuml;hrt:
	 * <ul>
	 * <li>Cert-Subject/Alias - stimmen &uuml;berein?</li>
	 * </ul>
	 * 
	 * @see #validate(Certificate, Certificate)
	 * 
	 * @param 	alias 		Alias
	 * @param 	cert 		Zertifikat
	 * @throws 	CertificateValidationException Strukturelle Mindestanforderungen und/oder Pr&uuml;fungen nicht erf&uuml;llt
	 */
	@Override
	public void validate(Alias alias, Certificate cert) throws CertificateValidationException {
		
		if (logger.isTraceEnabled()) {
			logger.trace("Enter validate(alias, cert)");
		}
		
		validateCertificateAgainstPKI(cert);

		X509Certificate xcert = (X509Certificate)cert;
		checkAlias(alias, xcert);
		
		if (logger.isTraceEnabled()) {
			logger.trace("Leave validate(alias, cert)");
		}
	}

	/**
	 * Pr&uuml;ft ein Zertifikat gegen das PKI, in dem es zum ein Zertifikat mit dem
	 * gleichen DN (Subject und Title) gibt.
	 * 
	 * @param 	cert 						Zertifikat
	 * @throws 	CertificateValidationException Strukturelle Mindestanforderungen und/oder Pr&uuml;fungen nicht erf&uuml;llt
	 * 
	 */
	@Override
    public void validate(Certificate cert) throws CertificateValidationException {

		if (logger.isTraceEnabled()) {
			logger.trace("Enter validate(cert)");
		}
		
		validateCertificateAgainstPKI(cert);
		
		if (logger.isTraceEnabled()) {
			logger.trace("Leave validate(cert)");
		}
	}

	/**
	 * Liefert zum &uuml;bergebenen Zertifikat im PKI ein Zertifikat mit der gleichen Serien-Nr.
	 * 
	 * @param 	cert 						Zertifikat
	 * @return	Zertifikat aus dem PKI
	 * @throws 	CertificateLoaderException	PKI-Zertifikat wurde nicht gefunden
	 */
	private Certificate getCertificateBySerial(X509Certificate cert) throws CertificateLoaderException {
		
		Map<String, Object> certProps = new HashMap<String, Object>(); 
		certProps.put("cert.type", CertificateType.USER);
		certProps.put("cert.serial", cert.getSerialNumber());
		
		return certLoader.get(certProps);
	}

	/**
	 * Liefert zum &uuml;bergebenen Zertifikat im PKI ein CA-Zertifikat
	 * 
	 * @param 	cert 						Zertifikat
	 * @param 	certType					Typ des Zertifikates - muss CA sein!
	 * @return	Zertifikat aus dem PKI
	 * @throws 	CertificateLoaderException	PKI-Zertifikat wurde nicht gefunden
	 */
	private Certificate getCertificateBySubjectCN(
			X509Certificate cert, CertificateType certType) throws CertificateLoaderException {
		
		try {
			X500Name x500Name = new JcaX509CertificateHolder(cert).getSubject();
			RDN cnRDN = x500Name.getRDNs(BCStyle.CN)[0];
			String cn = IETFUtils.valueToString(cnRDN.getFirst().getValue());
			
			Map<String, Object> certProps = new HashMap<String, Object>(); 
			certProps.put("cert.type", certType);
			certProps.put("cert.subject.cn", cn);

			return certLoader.get(certProps);
		} catch (CertificateEncodingException e) {
			throw new CertificateLoaderException("Zertifikatsinformationen konnten nicht ermittelt werden", e);
		}
	}

	/**
	 * Liefert zum &uuml;bergebenen Zertifikat im PKI, je nach Zertifikatstyp
	 * ein CA-Zertifikat oder ein Benutzer-Zertifikat.<br/>
	 * <br/>
	 * Im Fall des Benutzer-Zertifikates wird das Zertifikat direkt &uuml;ber die
	 * Seriennummer ermittelt. Im Fall eines CA-Zertifikates wird das Subject
	 * ermittelt wird damit das im PKI enthaltene Zertifikat geladen.
	 * 
	 * @param 	cert 						Zertifikat
	 * @param 	certType					Typ des Zertifikates
	 * @return	Zertifikat aus dem PKI
	 * @throws CertificateValidationException PKI-Zertifikat konnte nicht geladen werden
	 */
	private Certificate getCertificateByType(X509Certificate cert, CertificateType certType) throws CertificateValidationException {

		try {
			if (certLoader == null) {
				throw new CertificateLoaderException("PKI-Zertifikat kann nicht geladen werden");
			}
			
			if (CertificateType.USER == certType) {
				return getCertificateBySerial(cert); 
			} else if (CertificateType.INTERMEDIATE_CA == certType || CertificateType.ROOT_CA == certType) {
				return getCertificateBySubjectCN(cert, certType);
			} 

			return null;
		} catch (CertificateLoaderException e) {
			throw new CertificateValidationException(String.format(
					"PKI-Zertifikat mit der Seriennummer %x konnte nicht geladen werden", cert.getSerialNumber()), e);
		}
	}

	/**
	 * Pr&uuml;ft das et&auml;ge Vorhandensein und den Zertifikatstyp.
	 * <p>
	 * Des weiteren wird gepr&uuml;ft, ob das Zertifikat heute g&uuml;ltig ist.
	 * 
	 * @param 	cert 						Zertifikat
	 * @throws 	CertificateValidationException Strukturelle Mindestanforderungen und/oder Pr&uuml;fungen nicht erf&uuml;llt
	 */
	private void validateCertificate(Certificate cert) throws CertificateValidationException {
		checkNotNull(cert);
		checkX509(cert);

		X509Certificate xcert = (X509Certificate)cert;
		checkValidityPeriod(xcert);
	}

	/**
	 * Pr&uuml;ft ein PKI Zertifikat gegen ein andere Zertifikat.
	 * <br/>
	 * Folgende Pr&uuml;fungen werden dabei durchgef&uuml;hrt:
	 * <ul>
	 * <li>Titel/Aussteller - stimmt &uuml;berein?</li>
	 * <li>Subject - stimmen &uuml;berein?</li>
	 * </ul>
	 *  
	 * @param 	cert1 		PKI Zertifikat 1
	 * @param 	cert2 		PKI Zertifikat 2
	 * @throws 	CertificateValidationException Strukturelle Mindestanforderungen und/oder Pr&uuml;fungen nicht erf&uuml;llt
	 */
	private void validateCertificates(Certificate cert1, Certificate cert2) throws CertificateValidationException {
		
		validateCertificate(cert1);
		validateCertificate(cert2);
		
		X509Certificate xcert1 = (X509Certificate)cert1;
		X509Certificate xcert2 = (X509Certificate)cert2;
		
		checkIsserDN(xcert1, xcert2);
		checkSubjectDN(xcert1, xcert2);
	}
	
	/**
	 * Pr&uuml;ft ein Zertifikat gegen das PKI.
	 * 
	 * @param 	cert 		Zertifikat
	 * @throws 	CertificateValidationException Strukturelle Mindestanforderungen und/oder Pr&uuml;fungen nicht erf&uuml;llt
	 */
	private void validateCertificateAgainstPKI(Certificate cert) throws CertificateValidationException {
		
		validateCertificate(cert);
		
		X509Certificate xcert = (X509Certificate)cert;
		
		// Zertifikatstyp anhand der vertrauensw&uuml;rdigen CAs bestimmen
		CertificateType xcertType = null;
		if (getTrustedRootCAs().contains(xcert)) {
			xcertType = CertificateType.ROOT_CA;
		} else if (getTrustedIntermediateCAs().contains(xcert)) {
			xcertType = CertificateType.INTERMEDIATE_CA;
		} else {
			xcertType = CertificateType.USER;
		}

		X509Certificate xPKICert = (X509Certificate)getCertificateByType(xcert, xcertType);
		validateCertificates(xcert, xPKICert);
		checkPublicKey(xcert, xPKICert);
	}

	/**
	 * Pr&uuml;ft ob beide Zertifikate den gleichen &ouml;ffentlichen Schl&uuml;ssel enthalten.
	 * 
	 * @param 	cert1 						Zertifikat 1
	 * @param 	cert2 						Zertifikat 2
	 * @throws 	CertificateValidationException Schl&uuml;ssel stimmen nicht &uuml;berein
	 */
	private void checkPublicKey(X509Certificate cert1, X509Certificate cert2)
			throws CertificateValidationException {

		if (!Arrays.equals(cert1.getPublicKey().getEncoded(), cert2.getPublicKey().getEncoded())) {
			throw new CertificateValidationException("\u00d6ffentlicher Schl\u00fcssel ung\u00fcltig");
		}
	}
	
	/**
	 * Pr&uuml;ft die zeitliche G&uuml;ltigkeit.
	 * 
	 * @param 	cert 						Zertifikat
	 * @throws 	CertificateValidationException PKI-Zertifikat ist abgelaufen oder noch nicht g&uuml;ltig 
	 */
	private void checkValidityPeriod(X509Certificate cert) throws CertificateValidationException {

		try {
			cert.checkValidity();
		} catch (CertificateExpiredException e) {
			throw new CertificateValidationException("Zertifikat ist abgelaufen", e);
		} catch (CertificateNotYetValidException e) {
			throw new CertificateValidationException("Zertifikat ist noch nicht g\u00fcltig", e);
		}
	}

	/**
	 * Pr&uuml;ft ob das Zertifikat an den korrekten DN ausgestellt wurde.
	 * 
	 * @param 	cert1 						Zertifikat 1
	 * @param 	cert2 						Zertifikat 2
	 * @throws 	CertificateValidationException DN ist nicht korrekt
	 */
	private void checkIsserDN(X509Certificate cert1, X509Certificate cert2)
			throws CertificateValidationException {

		if (!cert1.getIssuerX500Principal().getName().equals(cert2.getIssuerX500Principal().getName())) {
			throw new CertificateValidationException("Issuer DN ung\u00fcltig");
		}
	}

	/**
	 * Pr&uuml;ft ob das Zertifikat an den korrekten DN ausgestellt wurde.
	 * 
	 * @param 	cert1 						Zertifikat 1
	 * @param 	cert2 						Zertifikat 2
	 * @throws 	CertificateValidationException DN ist nicht korrekt
	 */
	private void checkSubjectDN(X509Certificate cert1, X509Certificate cert2)
			throws CertificateValidationException {

		if (!cert1.getSubjectX500Principal().getName().equals(cert2.getSubjectX500Principal().getName())) {
			throw new CertificateValidationException("Subject DN ung\u00fcltig");
		}
	}

	/**
	 * Pr&uuml;ft ob das Zertifikat an den korrekten DN ausgestellt wurde.
	 * <br/>
	 * Dabei werden folgende DN-Werte verwendet:<br/>
	 * <ul>
	 * <li><b>O</b>: Org-ID, HEX-Wert ohne <i>0x</i>-Prefix</li>
	 * <li><b>OU</b>: Org-Rolle, NUMERIC</li>
	 * <li><b>CN</b>: Typ, enth&auml;lt das Suffix des Alias-Typs</li>
	 * </ul>
	 * 
	 * 
	 * @param 	alias 		Alias
	 * @param 	cert 		Zertifikat
	 * @throws 	CertificateValidationException DN ist nicht konsistent
	 */
	private void checkAlias(Alias alias, X509Certificate cert) throws CertificateValidationException {

		try {
			X500Name x500Name = new JcaX509CertificateHolder(cert).getSubject();
			RDN oRDN = x500Name.getRDNs(BCStyle.O)[0];
			RDN ouRDN = x500Name.getRDNs(BCStyle.OU)[0];
			RDN cnRDN = x500Name.getRDNs(BCStyle.CN)[0];
			
			String o = IETFUtils.valueToString(oRDN.getFirst().getValue());
			String ou = IETFUtils.valueToString(ouRDN.getFirst().getValue());
			String cn = IETFUtils.valueToString(cnRDN.getFirst().getValue());

			Long orgID = Long.decode("0x" + o);
			Long orgRole = Long.decode(ou);
			
			if (logger.isDebugEnabled()) {
				LogMessage buffer = new LogMessage("PKI Certificate Alias Validation", true);
				buffer.put("Org-ID").append(alias.getOrgaId()).append(" (O=").append(o).append(" / ").append(orgID).append(")");
				buffer.put("Org-Role").append(alias.getOrgaRole()).append(" (OU=").append(ou).append(" / ").append(orgRole).append(")");
				buffer.put("Type").append(alias.getType()).append(" (CN=").append(cn).append(")");
				logger.debug(buffer.toString());
			}
			
			if (!alias.getOrgaId().equals(orgID)) {
				throw new CertificateValidationException("Organisations-ID passt nicht zum Zertifikat");
			}
			if (!alias.getOrgaRole().equals(orgRole)) {
				throw new CertificateValidationException("Organisations-Rolle passt nicht zum Zertifikat");
			}
			if (!cn.toLowerCase().contains(alias.getType().getSuffix().toLowerCase())) {
				throw new CertificateValidationException("Aktionstyp (Signatur/Verschl\u00fcsselung) passt nicht zum Zertifikat");
			}
		} catch (NumberFormatException e) {
			throw new CertificateValidationException("Format der Zertifikatswerte fehlerhaft (O=Org-ID, OU=Rolle)", e);
		} catch (CertificateEncodingException e) {
			throw new CertificateValidationException("Zertifikatsinformationen konnten nicht ermittelt werden", e);
		}
	}

}
