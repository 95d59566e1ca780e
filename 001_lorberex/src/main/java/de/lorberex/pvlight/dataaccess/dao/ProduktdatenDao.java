/*
 * Loads product data by organisation, product number and media type, and turns an ambiguous match
 * into a domain exception.
 */
package de.lorberex.pvlight.dataaccess.dao;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.Produktdaten;

import javax.persistence.EntityManager;
import javax.persistence.NonUniqueResultException;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Repository;

import vdv.ka.ion._2.EFMProduktIDType;

@Repository
public class ProduktdatenDao {

	@PersistenceContext
	private EntityManager em;

	/** Produktdaten zu Produkt-ID und Medienart; NoResultException, wenn das Produkt unbekannt ist. */
	public Produktdaten findByEFMProduktID(EFMProduktIDType produktId, Integer medienart) throws PVLightException {
		try {
			// All three conditions must match; a null medienart matches no row and so leads to
			// NoResultException.
			return em.createQuery("select p from Produktdaten p where p.produktId.organisationID = :organisationID"
					+ " and p.produktId.produktNummer = :produktNummer and p.medienart = :medienart", Produktdaten.class)
					.setParameter("organisationID", produktId.getOrganisationID())
					.setParameter("produktNummer", produktId.getProduktNummer()).setParameter("medienart", medienart)
					.getSingleResult();
		} catch (NonUniqueResultException e) {
			// Only the duplicate case is wrapped in PVLightException; the message names
			// organisation, product number and media type, and the JPA exception stays attached as
			// the cause.
			throw new PVLightException("Produktdaten nicht eindeutig: Organisation " + produktId.getOrganisationID()
					+ ", Produktnummer " + produktId.getProduktNummer() + ", Medienart " + medienart, e);
		}
	}
}
