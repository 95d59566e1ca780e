/*
 * Static JPA metamodel for KoseKonfiguration. Each field is a typed attribute reference that
 * criteria queries can use instead of a string property name. The fields stay null until the
 * persistence unit is initialised.
 */
package de.lorberex.pvlight.dataaccess.model.sperrwesen;

import java.util.Calendar;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

import vdv.ka.ion._2.EFMProduktIDType;

/**
 * Statisches JPA-Metamodell zu {@link KoseKonfiguration}; Hibernate belegt die Attribute beim Start.
 */
@StaticMetamodel(KoseKonfiguration.class)
public abstract class KoseKonfiguration_ {

	public static volatile SingularAttribute<KoseKonfiguration, Long> organisationID;
	public static volatile SingularAttribute<KoseKonfiguration, EFMProduktIDType> produktId;
	public static volatile SingularAttribute<KoseKonfiguration, Calendar> aenderungsdatum;
	/**
	 * Three attributes share the Calendar type, so passing one in place of another still compiles.
	 */
	public static volatile SingularAttribute<KoseKonfiguration, Calendar> gueltigkeitsBegin;
	public static volatile SingularAttribute<KoseKonfiguration, Calendar> gueltigkeitsEnde;
}
