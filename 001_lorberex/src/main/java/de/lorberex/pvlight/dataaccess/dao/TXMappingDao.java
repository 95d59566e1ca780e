package de.lorberex.pvlight.dataaccess.dao;

import de.lorberex.pvlight.dataaccess.model.TXMapping;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Repository;

@Repository
public class TXMappingDao {

	@PersistenceContext
	private EntityManager em;

	/** Zuordnung der Transaktion zur Rolle des Senders oder null, wenn die Rolle sie nicht senden darf. */
	public TXMapping findByNameRolle(String name, Integer rolle) {
		List<TXMapping> list = em.createQuery("select t from TXMapping t where t.name = :name and t.rolle = :rolle", TXMapping.class)
				.setParameter("name", name).setParameter("rolle", rolle).setMaxResults(1).getResultList();
		return list.isEmpty() ? null : list.get(0);
	}
}
