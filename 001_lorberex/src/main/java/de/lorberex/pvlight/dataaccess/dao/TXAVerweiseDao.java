/*
 * Read-only access to the TXAVerweise table: findAll loads every row in one JPQL query, with no
 * filter and no defined order.
 */
package de.lorberex.pvlight.dataaccess.dao;

import de.lorberex.pvlight.dataaccess.model.TXAVerweise;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Repository;

@Repository
public class TXAVerweiseDao {

	@PersistenceContext
	private EntityManager em;

	public List<TXAVerweise> findAll() {
		return em.createQuery("select t from TXAVerweise t", TXAVerweise.class).getResultList();
	}
}
