package de.lorberex.vdv.ion.security.cert.alias;

/**
 * Erzeugt {@link Alias}-Objekte f&uuml;r die Zertifikate einer Organisation.
 */
public interface AliasFactory {

	/**
	 * @param type Signatur, Ver- oder Entschl&uuml;sselung
	 * @param orgaId Organisations-ID
	 * @param orgaRole Rolle der Organisation
	 * @return Alias
	 * @throws AliasException ung&uuml;ltiger Typ, ID oder Rolle
	 */
	Alias createSecurityAlias(AliasType type, Long orgaId, Long orgaRole) throws AliasException;

	/**
	 * @param orgaId Organisations-ID
	 * @return Alias des Transport-Zertifikates
	 * @throws AliasException ung&uuml;ltige ID
	 */
	Alias createTransportAlias(Long orgaId) throws AliasException;
}
