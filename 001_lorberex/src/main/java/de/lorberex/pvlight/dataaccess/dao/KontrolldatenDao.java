/*
 * Loads and updates control data entries by primary key through JPA.
 */
package de.lorberex.pvlight.dataaccess.dao;

import de.lorberex.pvlight.dataaccess.model.register.Kontrolldaten;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class KontrolldatenDao {

	@PersistenceContext
	private EntityManager em;

	public Kontrolldaten findById(Long id) {
		// Returns null when no entry has this ID.
		return em.find(Kontrolldaten.class, id);
	}

	@Transactional
	public void merge(Kontrolldaten kontrolldaten) {
		// Runs in a Spring transaction; the caller's object remains detached after the merge.
		em.merge(kontrolldaten);
	}
}
