/*
 * Static JPA metamodel of TerminalgruppeProduktzuordnung. The persistence provider fills these
 * attributes so that criteria queries and Specifications can name properties with checked types.
 * TerminalGruppenBestand, for example, filters on produkt this way.
 */
package de.lorberex.alise.db.model.terminalgruppe;

import de.lorberex.pvlight.dataaccess.model.Produktdaten;

import javax.persistence.metamodel.SetAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

/**
 * JPA-Metamodell von {@link TerminalgruppeProduktzuordnung}.
 */
@StaticMetamodel(TerminalgruppeProduktzuordnung.class)
public abstract class TerminalgruppeProduktzuordnung_ {

	public static volatile SingularAttribute<TerminalgruppeProduktzuordnung, Long> tgProduktzuordnungId;
	public static volatile SingularAttribute<TerminalgruppeProduktzuordnung, Terminalgruppe> terminalgruppe;
	public static volatile SingularAttribute<TerminalgruppeProduktzuordnung, Produktdaten> produkt;
	public static volatile SingularAttribute<TerminalgruppeProduktzuordnung, TerminalGruppenType> terminalgruppeTyp;
	public static volatile SingularAttribute<TerminalgruppeProduktzuordnung, Boolean> terminalgruppeStatus;
	/**
	 * SetAttribute marks to-many collections. These two sets hang off an assignment, and
	 * TerminalGruppenBestand checks them before it deletes one.
	 */
	public static volatile SetAttribute<TerminalgruppeProduktzuordnung, TerminalgruppeBerechtigung> terminalgruppeBerechtigungen;
	public static volatile SetAttribute<TerminalgruppeProduktzuordnung, TerminalProduktzuordnung> terminalProduktzuordnungen;
}
