/*
 * Stores, removes and looks up Nutzungsdaten entries through the JPA entity manager. Writes run in
 * a transaction. The two queries select either by the originating Monitoring entry or by
 * authorization and calendar day.
 */
package de.lorberex.pvlight.dataaccess.dao;

import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.dataaccess.model.register.Nutzungsdaten;

import java.util.Calendar;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TemporalType;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

import vdv.ka.ion._2.BerechtigungIDType;

/**
 * Zugriff auf das Nutzungsregister.
 */
@Repository
public class NutzungsregisterDao {

	@PersistenceContext
	private EntityManager em;

	@Transactional
	public void persist(Nutzungsdaten nutzungsdaten) {
		em.persist(nutzungsdaten);
	}

	@Transactional
	public void merge(Nutzungsdaten nutzungsdaten) {
		em.merge(nutzungsdaten);
	}

	@Transactional
	public void remove(Nutzungsdaten nutzungsdaten) {
		// remove only accepts a managed entity, so a detached instance is merged first and the
		// managed copy is removed.
		em.remove(em.contains(nutzungsdaten) ? nutzungsdaten : em.merge(nutzungsdaten));
	}

	/** Nutzungsdaten, die aus dem Monitoring registriert wurden, oder null. */
	public Nutzungsdaten findByMonitoring(Monitoring monitoring) {
		// Several entries may stem from one Monitoring; ordering by id returns the first one
		// stored. A null monitoring fails on getId().
		List<Nutzungsdaten> list = em.createQuery("select n from Nutzungsdaten n where n.monitoring.id = :monitoringId order by n.id",
				Nutzungsdaten.class).setParameter("monitoringId", monitoring.getId()).setMaxResults(1).getResultList();
		return list.isEmpty() ? null : list.get(0);
	}

	/** Nutzungsdaten der Berechtigung, deren Log-Transaktionszeitpunkt am selben Tag liegt. */
	public List<Nutzungsdaten> findByBerIDLogTransaktionsZeitpunktSelectByDay(BerechtigungIDType berechtigungID, Calendar tag) {
		// The Calendar is cloned so the caller's value stays unchanged. The window covers the
		// given day from midnight up to the next midnight, excluded, in that Calendar's time zone.
		Calendar von = (Calendar) tag.clone();
		von.set(Calendar.HOUR_OF_DAY, 0);
		von.set(Calendar.MINUTE, 0);
		von.set(Calendar.SECOND, 0);
		von.set(Calendar.MILLISECOND, 0);
		Calendar bis = (Calendar) von.clone();
		bis.add(Calendar.DAY_OF_MONTH, 1);
		// Both parts of the authorization ID must match, and results come in order of log
		// transaction time.
		return em.createQuery("select n from Nutzungsdaten n where n.berechtigungID.kvpID = :kvpID"
				+ " and n.berechtigungID.berechtigungNummer = :berechtigungNummer"
				+ " and n.logTransaktionsZeitpunkt >= :von and n.logTransaktionsZeitpunkt < :bis order by n.logTransaktionsZeitpunkt",
				Nutzungsdaten.class).setParameter("kvpID", berechtigungID.getKvpID())
				.setParameter("berechtigungNummer", berechtigungID.getBerechtigungNummer())
				.setParameter("von", von, TemporalType.TIMESTAMP).setParameter("bis", bis, TemporalType.TIMESTAMP).getResultList();
	}
}
