package de.lorberex.vdv.ion.security.cert;

/**
 * Typ einer Sperrliste, je nach Typ des zu pr&uuml;fenden Zertifikates, mit dem
 * LDAP-Attribut des Verteilungspunktes, unter dem die Sperrliste abgelegt ist.
 */
public enum CRLType {

	/** Root CA: keine Sperrliste */
	ROOT_CA(null),

	/** Sub CA: Sperrliste der Zertifizierungsstellen (ARL) */
	INTERMEDIATE_CA("authorityRevocationList;binary"),

	/** Organisation: Sperrliste der Teilnehmerzertifikate */
	USER("certificateRevocationList;binary");

	private final String ldapAttribute;

	private CRLType(String ldapAttribute) {
		this.ldapAttribute = ldapAttribute;
	}

	/**
	 * @return Attribut, das die DER-kodierte Sperrliste enth&auml;lt
	 */
	public String getLdapAttribute() {
		return ldapAttribute;
	}
}
