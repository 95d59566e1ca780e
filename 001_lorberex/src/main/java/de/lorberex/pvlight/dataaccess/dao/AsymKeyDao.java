/*
 * Reads registered asymmetric keys through the JPA EntityManager, either by primary key or by the
 * exact signature key bytes.
 */
package de.lorberex.pvlight.dataaccess.dao;

import de.lorberex.pvlight.dataaccess.model.register.AsymKey;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Repository;

/**
 * Zugriff auf die registrierten asymmetrischen Schluessel.
 */
@Repository
public class AsymKeyDao {

	@PersistenceContext
	private EntityManager em;

	public AsymKey findById(Long id) {
		// Returns null when no key has this ID.
		return em.find(AsymKey.class, id);
	}

	/** Schluessel zum Signaturschluessel; NoResultException, wenn keiner registriert ist. */
	public AsymKey findBySignaturschluessel(byte[] signaturschluessel) {
		// The byte array is bound as the query parameter. If several keys match, getSingleResult
		// throws NonUniqueResultException.
		return em.createQuery("select k from AsymKey k where k.signaturschluessel = :signaturschluessel", AsymKey.class)
				.setParameter("signaturschluessel", signaturschluessel).getSingleResult();
	}
}
