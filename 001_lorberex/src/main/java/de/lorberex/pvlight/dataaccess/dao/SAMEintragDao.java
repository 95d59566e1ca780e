/*
 * Reads, creates and updates SAM register entries, returning null when a SAM ID is unknown.
 */
package de.lorberex.pvlight.dataaccess.dao;

import de.lorberex.pvlight.dataaccess.model.register.SAMEintrag;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Zugriff auf das SAM-Register.
 */
@Repository
public class SAMEintragDao {

	@PersistenceContext
	private EntityManager em;

	/** SAM-Eintrag zur SAM-ID oder null; mehrere Eintraege: IncorrectResultSizeDataAccessException. */
	public SAMEintrag findBySamID(long samID) {
		try {
			// The long SAM ID is narrowed with an int cast before binding; values outside the int
			// range come out changed, for example 4294967297 becomes 1.
			return em.createQuery("select s from SAMEintrag s where s.samID = :samID", SAMEintrag.class)
					.setParameter("samID", (int) samID).getSingleResult();
		} catch (NoResultException e) {
			// Turns the no-row case into null, so only duplicate rows raise an exception.
			return null;
		}
	}

	@Transactional
	public void persist(SAMEintrag samEintrag) {
		em.persist(samEintrag);
	}

	@Transactional
	public void merge(SAMEintrag samEintrag) {
		em.merge(samEintrag);
	}
}
