/*
 * Stores new blocking information for entitlements; it offers no reads or updates.
 */
package de.lorberex.pvlight.dataaccess.dao;

import de.lorberex.pvlight.dataaccess.model.sperrwesen.SperrinformationenBerechtigungen;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class SperrinformationenBerechtigungenDao {

	@PersistenceContext
	private EntityManager em;

	@Transactional
	public void persist(SperrinformationenBerechtigungen sperrinformationen) {
		em.persist(sperrinformationen);
	}
}
