package de.lorberex.vdv.ion.security.cert;

/**
 * Typ eines Zertifikates im VDV PKI mit den LDAP-Attributen, unter denen
 * das Zertifikat im Verzeichnis abgelegt ist.
 */
public enum CertificateType {

	/** Zertifikat der Root CA */
	ROOT_CA("cACertificate", "cACertificate;binary"),

	/** Zertifikat einer Sub CA */
	INTERMEDIATE_CA("cACertificate", "cACertificate;binary"),

	/** Zertifikat einer Organisation (Signatur, Verschl&uuml;sselung) */
	USER("userCertificate", "userCertificate;binary");

	private final String ldapSearchFilter;

	private final String ldapAttribute;

	private CertificateType(String ldapSearchFilter, String ldapAttribute) {
		this.ldapSearchFilter = ldapSearchFilter;
		this.ldapAttribute = ldapAttribute;
	}

	/**
	 * @return Attributname f&uuml;r den Suchfilter (Anwesenheit des Zertifikates)
	 */
	public String getLdapSearchFilter() {
		return ldapSearchFilter;
	}

	/**
	 * @return Attribut, das das DER-kodierte Zertifikat enth&auml;lt
	 */
	public String getLdapAttribute() {
		return ldapAttribute;
	}
}
