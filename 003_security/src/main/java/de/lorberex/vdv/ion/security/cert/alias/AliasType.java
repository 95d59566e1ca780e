package de.lorberex.vdv.ion.security.cert.alias;

/**
 * Verwendungszweck eines Zertifikates. Das Suffix ist die <code>ou</code> des Zertifikates
 * unter Organisation und Rolle im VDV PKI und Teil seines CN.
 */
public enum AliasType {

	/** Verschl&uuml;sselung f&uuml;r den Empf&auml;nger */
	ENCRYPTION("enc"),

	/** Entschl&uuml;sselung mit dem eigenen Verschl&uuml;sselungszertifikat */
	DECRYPTION("enc"),

	/** Signatur */
	SIGNATURE("sig"),

	/** Transport (TLS) */
	TRANSPORT("tls");

	private final String suffix;

	private AliasType(String suffix) {
		this.suffix = suffix;
	}

	/**
	 * @return Suffix des Typs
	 */
	public String getSuffix() {
		return suffix;
	}
}
