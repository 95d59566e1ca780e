/*
 * Reads and writes the organisation register, where one organisation can have several rows, one
 * per role, all ordered by role when listed.
 */
package de.lorberex.pvlight.dataaccess.dao;

import de.lorberex.pvlight.dataaccess.model.KAOrganisation;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Zugriff auf das Organisationsregister (KA-Organisationen mit ihren Rollen).
 */
@Repository
public class KAOrganisationDao {

	@PersistenceContext
	private EntityManager em;

	public List<KAOrganisation> findAll() {
		// Ordered by organisation ID, then role, so all roles of one organisation are adjacent.
		return em.createQuery("select o from KAOrganisation o order by o.organisationsID, o.rolle", KAOrganisation.class)
				.getResultList();
	}

	/** Alle Rollen der Organisation. */
	public List<KAOrganisation> getByOrganizationId(int organisationsID) {
		// Returns an empty list for an unknown organisation.
		return em.createQuery("select o from KAOrganisation o where o.organisationsID = :organisationsID order by o.rolle",
				KAOrganisation.class).setParameter("organisationsID", organisationsID).getResultList();
	}

	public List<KAOrganisation> getKAOrganisationByOrgIDAndRolle(Integer organisationsID, Integer rolle) {
		// Returns a list rather than a single entity, so no exception is thrown on zero or
		// duplicate rows. A null organisation ID or role matches no row.
		return em.createQuery("select o from KAOrganisation o where o.organisationsID = :organisationsID and o.rolle = :rolle",
				KAOrganisation.class).setParameter("organisationsID", organisationsID).setParameter("rolle", rolle)
				.getResultList();
	}

	@Transactional
	public void persist(KAOrganisation organisation) {
		em.persist(organisation);
	}

	@Transactional
	public void merge(KAOrganisation organisation) {
		// The managed copy returned by merge is discarded, so the caller's object stays detached.
		em.merge(organisation);
	}
}
