/*
 * Static JPA metamodel for typed Criteria queries on AktlistbereitstellungStatus.
 */
package de.lorberex.alise.db.model.aktionsliste;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

/**
 * JPA-Metamodell von {@link AktlistbereitstellungStatus}.
 */
@StaticMetamodel(AktlistbereitstellungStatus.class)
public abstract class AktlistbereitstellungStatus_ {

	/**
	 * The JPA provider fills this field. Its name must match the entity field.
	 */
	public static volatile SingularAttribute<AktlistbereitstellungStatus, Listenummer> listenummer;
	public static volatile SingularAttribute<AktlistbereitstellungStatus, Aktionslistenbereitstellungsstatus> status;
}
