/*
 * Static JPA metamodel for typed Criteria queries on Aktionsliste, filled in by the JPA provider.
 */
package de.lorberex.alise.db.model.aktionsliste;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

/**
 * JPA-Metamodell von {@link Aktionsliste}.
 */
@StaticMetamodel(Aktionsliste.class)
public abstract class Aktionsliste_ {

	public static volatile SingularAttribute<Aktionsliste, Listenummer> listenummer;
	public static volatile SingularAttribute<Aktionsliste, Long> empfengerKvpId;
	public static volatile SingularAttribute<Aktionsliste, AktionslistenType> listeTyp;
	/**
	 * Refers to the large object column, so selecting it loads the whole payload.
	 */
	public static volatile SingularAttribute<Aktionsliste, byte[]> gzipJsonData;
}
