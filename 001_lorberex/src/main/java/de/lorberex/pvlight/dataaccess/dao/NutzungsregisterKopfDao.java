/*
 * Reads and writes the usage-data heads, at most one of which is returned per entitlement ID.
 */
package de.lorberex.pvlight.dataaccess.dao;

import de.lorberex.pvlight.dataaccess.model.register.NutzungsdatenKopf;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

import vdv.ka.ion._2.BerechtigungIDType;

@Repository
public class NutzungsregisterKopfDao {

	@PersistenceContext
	private EntityManager em;

	/** Kopf der Nutzungsdaten einer Berechtigung oder null. */
	public NutzungsdatenKopf findByBerID(BerechtigungIDType berechtigungID) {
		// Sorts by ID and limits the result to one row, so duplicates yield the head with the
		// lowest ID instead of an exception.
		List<NutzungsdatenKopf> list = em.createQuery("select k from NutzungsdatenKopf k where k.berechtigungID.kvpID = :kvpID"
				+ " and k.berechtigungID.berechtigungNummer = :berechtigungNummer order by k.id", NutzungsdatenKopf.class)
				.setParameter("kvpID", berechtigungID.getKvpID())
				.setParameter("berechtigungNummer", berechtigungID.getBerechtigungNummer()).setMaxResults(1).getResultList();
		// An empty result becomes null, so callers test for null rather than catching
		// NoResultException.
		return list.isEmpty() ? null : list.get(0);
	}

	@Transactional
	public void persist(NutzungsdatenKopf kopf) {
		em.persist(kopf);
	}

	@Transactional
	public void merge(NutzungsdatenKopf kopf) {
		// The returned managed copy is dropped; the caller's object stays detached.
		em.merge(kopf);
	}
}
