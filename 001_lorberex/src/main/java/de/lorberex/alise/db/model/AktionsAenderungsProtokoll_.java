/*
 * Static JPA metamodel for typed Criteria queries on AktionsAenderungsProtokoll.
 */
package de.lorberex.alise.db.model;

import de.lorberex.alise.db.model.aktionsliste.Listenummer;
import de.lorberex.pvlight.schema.AuftragsTypCODEType;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

/**
 * JPA-Metamodell von {@link AktionsAenderungsProtokoll}.
 */
@StaticMetamodel(AktionsAenderungsProtokoll.class)
public abstract class AktionsAenderungsProtokoll_ {

	/**
	 * The JPA provider fills these fields. A name must match the entity field exactly, or the
	 * attribute stays null.
	 */
	public static volatile SingularAttribute<AktionsAenderungsProtokoll, Aktionsauftrag> aktionsauftrag;
	public static volatile SingularAttribute<AktionsAenderungsProtokoll, AuftragsTypCODEType> auftragstyp;
	public static volatile SingularAttribute<AktionsAenderungsProtokoll, Listenummer> iListenummer;
}
