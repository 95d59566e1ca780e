/*
 * Stores new rows of the SAM sequence-number helper table and offers nothing else.
 */
package de.lorberex.pvlight.dataaccess.dao;

import de.lorberex.pvlight.dataaccess.model.register.BerProdLogSamSeqNummerHilfTable;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class BerProdLogSamSeqNummerHilfTableDAO {

	@PersistenceContext
	private EntityManager em;

	/**
	 * Runs in a Spring transaction; persist makes the passed entity itself managed, so it must be
	 * new, not detached.
	 */
	@Transactional
	public void persist(BerProdLogSamSeqNummerHilfTable eintrag) {
		em.persist(eintrag);
	}
}
