/*
 * Inserts status change records with JPA; persist runs in its own Spring transaction when the
 * caller has none, and otherwise joins the caller's transaction.
 */
package de.lorberex.pvlight.dataaccess.dao;

import de.lorberex.pvlight.dataaccess.model.register.Statusaenderung;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class StatusaenderungDao {

	@PersistenceContext
	private EntityManager em;

	@Transactional
	public void persist(Statusaenderung statusaenderung) {
		em.persist(statusaenderung);
	}
}
