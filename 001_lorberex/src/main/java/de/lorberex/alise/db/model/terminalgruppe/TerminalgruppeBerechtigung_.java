/*
 * Static JPA metamodel for typed Criteria queries on TerminalgruppeBerechtigung.
 */
package de.lorberex.alise.db.model.terminalgruppe;

import de.lorberex.pvlight.dataaccess.model.KAOrganisation;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

/**
 * JPA-Metamodell von {@link TerminalgruppeBerechtigung}.
 */
@StaticMetamodel(TerminalgruppeBerechtigung.class)
public abstract class TerminalgruppeBerechtigung_ {

	/**
	 * The JPA provider fills these fields. Each name must match an entity field exactly.
	 */
	public static volatile SingularAttribute<TerminalgruppeBerechtigung, Long> tgBerechtigungId;
	public static volatile SingularAttribute<TerminalgruppeBerechtigung, TerminalgruppeProduktzuordnung> terminalgruppeProduktzuordnung;
	public static volatile SingularAttribute<TerminalgruppeBerechtigung, KAOrganisation> kvp;
	public static volatile SingularAttribute<TerminalgruppeBerechtigung, KVPType> kvpTyp;
}
