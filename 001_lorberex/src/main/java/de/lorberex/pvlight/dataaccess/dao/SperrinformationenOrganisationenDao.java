/*
 * Stores and looks up per-organisation lock information through the container-injected JPA
 * EntityManager. A count query tells whether a row for a cycle number and organisation ID already
 * exists, and persist inserts a new row inside a Spring transaction.
 */
package de.lorberex.pvlight.dataaccess.dao;

import de.lorberex.pvlight.dataaccess.model.sperrwesen.SperrinformationenOrganisationen;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class SperrinformationenOrganisationenDao {

	@PersistenceContext
	private EntityManager em;

	/** Gibt es zum Zyklus schon Sperrinformationen der Organisation? */
	public boolean hasZyklusnummerUndOrgID(long zyklusNummer, long organisationsID) {
		// Returns true for a count of 1 or more; both values must match on the same row.
		return em.createQuery("select count(s) from SperrinformationenOrganisationen s where s.zyklusNummer = :zyklusNummer"
				+ " and s.organisationsID = :organisationsID", Long.class).setParameter("zyklusNummer", zyklusNummer)
				.setParameter("organisationsID", organisationsID).getSingleResult() > 0;
	}

	@Transactional
	public void persist(SperrinformationenOrganisationen sperrinformationen) {
		em.persist(sperrinformationen);
	}
}
