/*
 * Static JPA metamodel of Terminalgruppe for typed criteria queries. terminalGruppeId holds the
 * TerminalgruppeID value, which is built from a group number and an organisation ID, apart from
 * the Long primary key used by the repository.
 */
package de.lorberex.alise.db.model.terminalgruppe;

import javax.persistence.metamodel.SetAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

/**
 * JPA-Metamodell von {@link Terminalgruppe}.
 */
@StaticMetamodel(Terminalgruppe.class)
public abstract class Terminalgruppe_ {

	public static volatile SingularAttribute<Terminalgruppe, TerminalgruppeID> terminalGruppeId;
	public static volatile SingularAttribute<Terminalgruppe, String> bezeichnung;
	public static volatile SingularAttribute<Terminalgruppe, String> zusatzinfo;
	public static volatile SetAttribute<Terminalgruppe, TerminalgruppeProduktzuordnung> terminalgruppeProduktzuordnungen;
}
