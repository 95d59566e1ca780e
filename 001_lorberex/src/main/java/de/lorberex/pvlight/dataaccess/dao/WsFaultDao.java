/*
 * Looks up WS fault definitions by code, first in an in-memory map that initWsFaultMap replaces,
 * then in the database.
 */
package de.lorberex.pvlight.dataaccess.dao;

import de.lorberex.pvlight.dataaccess.model.WsFault;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Repository;

/**
 * Katalog der WS-Faults; nach initWsFaultMap antwortet findByCode aus dem Cache.
 */
@Repository
public class WsFaultDao {

	@PersistenceContext
	private EntityManager em;

	/**
	 * Starts empty, so until initWsFaultMap runs every lookup goes to the database; volatile makes
	 * a newly assigned map visible to all threads.
	 */
	private volatile Map<Integer, WsFault> wsFaultMap = Collections.emptyMap();

	public List<WsFault> findAll() {
		return em.createQuery("select w from WsFault w order by w.code", WsFault.class).getResultList();
	}

	/** WS-Fault zum Code oder null. */
	public WsFault findByCode(Integer code) {
		WsFault wsFault = wsFaultMap.get(code);
		// Any miss in the map falls back to a query, and the queried result is not added to the
		// map.
		if (wsFault == null) {
			List<WsFault> list = em.createQuery("select w from WsFault w where w.code = :code", WsFault.class)
					.setParameter("code", code).getResultList();
			wsFault = list.isEmpty() ? null : list.get(0);
		}
		return wsFault;
	}

	public void initWsFaultMap(Map<Integer, WsFault> wsFaults) {
		this.wsFaultMap = wsFaults;
	}
}
