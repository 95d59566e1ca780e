/*
 * Static JPA metamodel for Produktdaten; the JPA provider fills these attribute fields at startup,
 * so criteria queries can name attributes type-safely.
 */
package de.lorberex.pvlight.dataaccess.model;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

import vdv.ka.ion._2.EFMProduktIDType;

/**
 * JPA-Metamodell zu {@link Produktdaten}.
 */
@StaticMetamodel(Produktdaten.class)
public abstract class Produktdaten_ {

	/**
	 * Null until the persistence unit has been initialised.
	 */
	public static volatile SingularAttribute<Produktdaten, EFMProduktIDType> produktId;
	public static volatile SingularAttribute<Produktdaten, Integer> medienart;
	public static volatile SingularAttribute<Produktdaten, String> bezeichnung;
	public static volatile SingularAttribute<Produktdaten, Integer> aufbauProduktspezifischerTeil;
}
