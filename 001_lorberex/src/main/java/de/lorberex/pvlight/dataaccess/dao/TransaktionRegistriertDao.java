/*
 * Queries and maintains the transaction register, whose rows may point at a Monitoring entry. find
 * and countByTransaktionId both key on the monitoring's database ID, so the Monitoring argument
 * must not be null. merge and remove each run in a Spring transaction.
 */
package de.lorberex.pvlight.dataaccess.dao;

import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.dataaccess.model.register.TransaktionRegistriert;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

import vdv.ka.ion._2.IONTransaktionIDType;

/**
 * Zugriff auf das Transaktionsregister.
 */
@Repository
public class TransaktionRegistriertDao {

	@PersistenceContext
	private EntityManager em;

	public List<TransaktionRegistriert> findAll() {
		return em.createQuery("select t from TransaktionRegistriert t order by t.id", TransaktionRegistriert.class)
				.getResultList();
	}

	/** Registrierte Transaktion des Monitorings oder null. */
	public TransaktionRegistriert find(Monitoring monitoring) {
		// When several rows reference the monitoring, ordering by id and limiting the result to
		// one returns the row with the lowest id.
		List<TransaktionRegistriert> list = em.createQuery("select t from TransaktionRegistriert t where t.monitoring.id = :monitoringId"
				+ " order by t.id", TransaktionRegistriert.class).setParameter("monitoringId", monitoring.getId())
				.setMaxResults(1).getResultList();
		return list.isEmpty() ? null : list.get(0);
	}

	/** Anzahl der registrierten Transaktionen mit dieser Transaktions-ID, die nicht zum Monitoring gehoeren. */
	public int countByTransaktionId(IONTransaktionIDType transaktionID, Monitoring monitoring) {
		// Matches the three parts of the transaction ID field by field. Rows without any
		// monitoring are counted too, so a value above 0 means the same ID is registered outside
		// this monitoring. The long count is narrowed to int.
		return em.createQuery("select count(t) from TransaktionRegistriert t"
				+ " where t.transaktionIDType.transSenderID = :transSenderID and t.transaktionIDType.transSenderRolle = :transSenderRolle"
				+ " and t.transaktionIDType.transSequenznummer = :transSequenznummer"
				+ " and (t.monitoring is null or t.monitoring.id <> :monitoringId)", Long.class)
				.setParameter("transSenderID", transaktionID.getTransSenderID())
				.setParameter("transSenderRolle", transaktionID.getTransSenderRolle())
				.setParameter("transSequenznummer", transaktionID.getTransSequenznummer())
				.setParameter("monitoringId", monitoring.getId()).getSingleResult().intValue();
	}

	@Transactional
	public void merge(TransaktionRegistriert transaktion) {
		em.merge(transaktion);
	}

	@Transactional
	public void remove(TransaktionRegistriert transaktion) {
		// JPA remove accepts only managed instances, so a detached entity is merged first, and the
		// managed copy returned by merge is the one removed.
		em.remove(em.contains(transaktion) ? transaktion : em.merge(transaktion));
	}
}
