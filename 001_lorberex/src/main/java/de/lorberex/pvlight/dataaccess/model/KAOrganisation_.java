/*
 * Static JPA metamodel of KAOrganisation. The provider fills each static attribute at startup, and
 * Criteria queries or Spring Data Specifications, such as those OrganisationRepo accepts, use the
 * attributes to name fields with checked types.
 */
package de.lorberex.pvlight.dataaccess.model;

import java.util.Calendar;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

/**
 * JPA-Metamodell zu {@link KAOrganisation}.
 */
@StaticMetamodel(KAOrganisation.class)
public abstract class KAOrganisation_ {

	/**
	 * Each attribute name must match a field of KAOrganisation; the attributes stay null until the
	 * persistence unit is initialised.
	 */
	public static volatile SingularAttribute<KAOrganisation, Integer> organisationsID;
	public static volatile SingularAttribute<KAOrganisation, Integer> rolle;
	public static volatile SingularAttribute<KAOrganisation, String> bezeichnung;
	public static volatile SingularAttribute<KAOrganisation, String> kurzBezeichnung;
	public static volatile SingularAttribute<KAOrganisation, String> url;
	public static volatile SingularAttribute<KAOrganisation, Integer> port;
	public static volatile SingularAttribute<KAOrganisation, String> version;
	public static volatile SingularAttribute<KAOrganisation, Calendar> aenderungsZeit;
	public static volatile SingularAttribute<KAOrganisation, KAOrganisation.VM> vermittlungsstelle;
	/**
	 * Primitive boolean fields of the entity appear here with the wrapper type Boolean, as
	 * generics require.
	 */
	public static volatile SingularAttribute<KAOrganisation, Boolean> relevanzPv;
	public static volatile SingularAttribute<KAOrganisation, Boolean> sperrschalter;
	public static volatile SingularAttribute<KAOrganisation, Boolean> weiterleitenKVP;
	public static volatile SingularAttribute<KAOrganisation, Integer> statTyp;
}
