package de.lorberex.vdv.ion.security.cert.alias;

/**
 * Alias eines Zertifikates einer Organisation. {@link #toString()} ist der Name des
 * Eintrags im Key- bzw. Truststore.
 *
 * @see AliasFactory
 */
public class Alias {

	private final AliasType type;

	private final Long orgaId;

	private final Long orgaRole;

	Alias(AliasType type, Long orgaId, Long orgaRole) {
		this.type = type;
		this.orgaId = orgaId;
		this.orgaRole = orgaRole;
	}

	public AliasType getType() {
		return type;
	}

	public Long getOrgaId() {
		return orgaId;
	}

	public Long getOrgaRole() {
		return orgaRole;
	}

	/**
	 * @return Keystore-Alias, z.B. <code>1a2b_05_enc</code> bzw. <code>1a2b_tls</code> f&uuml;r Transport
	 */
	@Override
	public String toString() {
		if (orgaRole == null) {
			return String.format("%04x_%s", orgaId, type.getSuffix());
		}
		return String.format("%04x_%02d_%s", orgaId, orgaRole, type.getSuffix());
	}
}
