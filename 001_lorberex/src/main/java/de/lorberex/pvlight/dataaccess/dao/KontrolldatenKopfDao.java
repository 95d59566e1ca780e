/*
 * Looks up control data heads by KVP ID, entitlement number and product number, and stores new
 * heads.
 */
package de.lorberex.pvlight.dataaccess.dao;

import de.lorberex.pvlight.dataaccess.model.register.KontrolldatenKopf;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class KontrolldatenKopfDao {

	@PersistenceContext
	private EntityManager em;

	/** Kopf zu KVP, Berechtigungsnummer und Produktnummer; NoResultException, wenn es ihn noch nicht gibt. */
	public KontrolldatenKopf findByOrgIdBerNummerProdNummer(int kvpID, long berNummer, Long produktNummer) {
		// If several heads match, getSingleResult throws NonUniqueResultException. A null
		// produktNummer matches no row, since the query uses "=" and not "is null".
		return em.createQuery("select k from KontrolldatenKopf k where k.kvpID = :kvpID and k.berNummer = :berNummer"
				+ " and k.produktNummer = :produktNummer", KontrolldatenKopf.class).setParameter("kvpID", kvpID)
				.setParameter("berNummer", berNummer).setParameter("produktNummer", produktNummer).getSingleResult();
	}

	@Transactional
	public void persist(KontrolldatenKopf kopf) {
		// For new heads only; the passed object itself becomes managed in the Spring transaction.
		em.persist(kopf);
	}
}
