/*
 * Reads and writes Monitoring entries, one per transaction, through the JPA entity manager. The
 * write methods run in a transaction, and save delegates to merge, which persists new entries and
 * merges stored ones. A transaction is identified by sender ID, sender role and sequence number.
 * findStatistik groups one calendar day's entries into Statistik rows.
 */
package de.lorberex.pvlight.dataaccess.dao;

import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.dataaccess.model.statistik.Statistik;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TemporalType;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

import vdv.ka.common._2.KommunikationsParterRolle;
import vdv.ka.ion._2.IONTransaktionIDType;

/**
 * Zugriff auf das Monitoring (ein Eintrag je ein- oder ausgehender Transaktion).
 */
@Repository
public class MonitoringDao {

	@PersistenceContext
	private EntityManager em;

	@Transactional
	public void persist(Monitoring monitoring) {
		em.persist(monitoring);
	}

	/**
	 * Speichert das Monitoring (neu oder geaendert) und gibt dasselbe Objekt zurueck, damit die
	 * Laufzeitdaten (Transaktion, Aktionen, Anwendungsfall, Session) erhalten bleiben.
	 */
	@Transactional
	public Monitoring merge(Monitoring monitoring) {
		// A null id marks an entry that is not yet stored: persist makes this very instance
		// managed and assigns its id.
		if (monitoring.getId() == null) {
			em.persist(monitoring);
		} else {
			// The managed copy returned by merge is discarded, so the caller keeps its own
			// instance; later changes to it are not tracked until merge is called again.
			em.merge(monitoring);
		}
		return monitoring;
	}

	@Transactional
	public Monitoring save(Monitoring monitoring) {
		return merge(monitoring);
	}

	public Monitoring findById(Long id) {
		return em.find(Monitoring.class, id);
	}

	/** Anzahl der anderen Monitorings mit derselben Transaktions-ID (doppelt eingereichte Transaktion). */
	public int countByTransaktionId(IONTransaktionIDType transaktionID, Long eigeneId) {
		// The entry's own id is excluded, so a count above 0 means the transaction ID was already
		// recorded. With a null eigeneId, m.id <> null is never true and the count is 0. The Long
		// count is narrowed to int.
		return em.createQuery("select count(m) from Monitoring m where m.transTransaktionID.transSenderID = :transSenderID"
				+ " and m.transTransaktionID.transSenderRolle = :transSenderRolle"
				+ " and m.transTransaktionID.transSequenznummer = :transSequenznummer and m.id <> :eigeneId", Long.class)
				.setParameter("transSenderID", transaktionID.getTransSenderID())
				.setParameter("transSenderRolle", transaktionID.getTransSenderRolle())
				.setParameter("transSequenznummer", transaktionID.getTransSequenznummer()).setParameter("eigeneId", eigeneId)
				.getSingleResult().intValue();
	}

	/** Juengstes Monitoring zur Transaktions-ID (Sequenznummer, Sender, Rolle) oder null. */
	public Monitoring findByTransSequenznummerAndTransSenderIDAndTransSenderRolle(long transSequenznummer, long transSenderID,
			KommunikationsParterRolle transSenderRolle) {
		// Ordering by id descending and keeping one row returns the highest id instead of failing
		// when a transaction ID occurs more than once.
		List<Monitoring> list = em.createQuery("select m from Monitoring m where m.transTransaktionID.transSequenznummer = :transSequenznummer"
				+ " and m.transTransaktionID.transSenderID = :transSenderID and m.transTransaktionID.transSenderRolle = :transSenderRolle"
				+ " order by m.id desc", Monitoring.class).setParameter("transSequenznummer", transSequenznummer)
				.setParameter("transSenderID", transSenderID).setParameter("transSenderRolle", transSenderRolle).setMaxResults(1)
				.getResultList();
		return list.isEmpty() ? null : list.get(0);
	}

	/** Anzahl der ein- und ausgehenden Transaktionen des Tages je Richtung, Transaktion und Organisation des Senders. */
	public List<Statistik> findStatistik(Date tag) {
		// The window runs from midnight of the given day in the default time zone up to, but
		// excluding, the next midnight.
		Calendar von = Calendar.getInstance();
		von.setTime(tag);
		von.set(Calendar.HOUR_OF_DAY, 0);
		von.set(Calendar.MINUTE, 0);
		von.set(Calendar.SECOND, 0);
		von.set(Calendar.MILLISECOND, 0);
		Calendar bis = (Calendar) von.clone();
		// The Calendar rolls over month ends: 31 January 00:00 becomes 1 February 00:00.
		bis.add(Calendar.DAY_OF_MONTH, 1);
		// An entry counts on the day it was received; without a receipt time, its transaction time
		// is used.
		List<Object[]> zeilen = em.createQuery("select m.richtung, m.transactionName, m.transTransaktionID.transSenderID, count(m)"
				+ " from Monitoring m where coalesce(m.empfangsZeit, m.transTransaktionsZeitpunkt) >= :von"
				+ " and coalesce(m.empfangsZeit, m.transTransaktionsZeitpunkt) < :bis"
				+ " group by m.richtung, m.transactionName, m.transTransaktionID.transSenderID", Object[].class)
				.setParameter("von", von, TemporalType.TIMESTAMP).setParameter("bis", bis, TemporalType.TIMESTAMP).getResultList();
		List<Statistik> statistiks = new ArrayList<>();
		for (Object[] zeile : zeilen) {
			// A missing sender ID becomes 0, and each row carries the start of the day.
			statistiks.add(new Statistik(von.getTime(), (Monitoring.Richtung) zeile[0], (String) zeile[1],
					zeile[2] == null ? 0L : ((Number) zeile[2]).longValue(), ((Number) zeile[3]).longValue()));
		}
		return statistiks;
	}
}
