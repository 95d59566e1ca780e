/*
 * Reads and writes daily monitoring statistics: findByDate loads the rows of one day, and
 * persistStatistik inserts a batch in a single transaction.
 */
package de.lorberex.pvlight.dataaccess.dao;

import de.lorberex.pvlight.dataaccess.model.statistik.Statistik;

import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TemporalType;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Tagesstatistik des Monitorings.
 */
@Repository
public class StatistikDao {

	@PersistenceContext
	private EntityManager em;

	/** Statistik-Eintraege des Tages. */
	public List<Statistik> findByDate(Date tag) {
		// Binding with TemporalType.DATE passes only the calendar day of tag, so its time of day
		// plays no part in the match.
		return em.createQuery("select s from Statistik s where s.datum = :datum", Statistik.class)
				.setParameter("datum", tag, TemporalType.DATE).getResultList();
	}

	@Transactional
	public void persistStatistik(List<Statistik> statistiks) {
		// All entities share one transaction, so a runtime failure on any of them rolls back the
		// whole batch; an empty list inserts nothing.
		for (Statistik statistik : statistiks) {
			em.persist(statistik);
		}
	}
}
