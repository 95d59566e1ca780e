/*
 * Validates organisation ID and role before creating Alias objects. Security aliases need a type
 * other than TRANSPORT and a role from 0 to 99; transport aliases need only a valid ID.
 */
package de.lorberex.vdv.ion.security.cert.alias;

import org.springframework.stereotype.Service;

/**
 * Alias-Fabrik f&uuml;r VDV ION: Organisations-ID (16 Bit, im PKI hexadezimal) und Rolle (zweistellig).
 */
@Service("ionAliasFactory")
public class IONAliasFactory implements AliasFactory {

	/**
	 * Largest 16-bit value (65535), so four hex digits in the alias name always suffice.
	 */
	private static final long MAX_ORGA_ID = 0xFFFFL;

	private static final long MAX_ORGA_ROLE = 99L;

	@Override
	public Alias createSecurityAlias(AliasType type, Long orgaId, Long orgaRole) throws AliasException {
		if (type == null || type == AliasType.TRANSPORT) {
			throw new AliasException("Ung\u00fcltiger Alias-Typ: " + type);
		}
		checkOrgaId(orgaId);
		// The role bound keeps it to two digits in the alias; for example, role 5 gives _05_.
		if (orgaRole == null || orgaRole < 0 || orgaRole > MAX_ORGA_ROLE) {
			throw new AliasException("Ung\u00fcltige Organisations-Rolle: " + orgaRole);
		}
		return new Alias(type, orgaId, orgaRole);
	}

	@Override
	public Alias createTransportAlias(Long orgaId) throws AliasException {
		checkOrgaId(orgaId);
		return new Alias(AliasType.TRANSPORT, orgaId, null);
	}

	private static void checkOrgaId(Long orgaId) throws AliasException {
		if (orgaId == null || orgaId < 0 || orgaId > MAX_ORGA_ID) {
			throw new AliasException("Ung\u00fcltige Organisations-ID: " + orgaId);
		}
	}
}
