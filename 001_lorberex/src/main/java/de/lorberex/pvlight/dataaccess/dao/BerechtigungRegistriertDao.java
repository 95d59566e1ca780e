/*
 * Queries and writes the entitlement register through JPA. All lookups by entitlement ID start
 * from one shared JPQL base that filters on KVP ID and entitlement number, and each finder appends
 * its own conditions and ordering. Writes run in Spring transactions; reads use the caller's
 * context.
 */
package de.lorberex.pvlight.dataaccess.dao;

import de.lorberex.pvlight.dataaccess.model.register.BerechtigungRegistriert;

import java.util.Calendar;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TemporalType;
import javax.persistence.TypedQuery;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

import vdv.ka.ion._2.BerechtigungIDType;

/**
 * Zugriff auf das Berechtigungsregister.
 */
@Repository
public class BerechtigungRegistriertDao {

	/**
	 * Ends right after the two ID conditions, so callers must append text that starts with " and"
	 * or " order by"; both named parameters are bound in byBerId.
	 */
	private static final String BY_BER_ID = "select b from BerechtigungRegistriert b"
			+ " where b.berechtigungID.kvpID = :kvpID and b.berechtigungID.berechtigungNummer = :berechtigungNummer";

	@PersistenceContext
	private EntityManager em;

	@Transactional
	public void persist(BerechtigungRegistriert berechtigung) {
		// For new entries only; the passed object itself becomes managed.
		em.persist(berechtigung);
	}

	@Transactional
	public void merge(BerechtigungRegistriert berechtigung) {
		// The managed instance that merge returns is not handed back, so the caller's object stays
		// detached and later changes to it are not tracked.
		em.merge(berechtigung);
	}

	public BerechtigungRegistriert findById(long id) {
		// Returns null when no entry has this ID.
		return em.find(BerechtigungRegistriert.class, id);
	}

	public List<BerechtigungRegistriert> findAll() {
		return em.createQuery("select b from BerechtigungRegistriert b order by b.id", BerechtigungRegistriert.class)
				.getResultList();
	}

	/** Alle Eintraege der Berechtigung (KVP-ID und Berechtigungsnummer). */
	public List<BerechtigungRegistriert> findAll(BerechtigungIDType berechtigungID) {
		return byBerId(BY_BER_ID + " order by b.id", berechtigungID).getResultList();
	}

	/** Eintraege der Berechtigung, deren Gueltigkeitszeitraum den Zeitpunkt enthaelt. */
	public List<BerechtigungRegistriert> findAll(BerechtigungIDType berechtigungID, Calendar zeitpunkt) {
		// Both bounds are inclusive: an entry valid from day 1 to day 10 is found for zeitpunkt
		// day 1, day 10 and anything between. Entries whose begin or end is null are never
		// returned, because a comparison with null is not true.
		return byBerId(BY_BER_ID + " and b.gueltigkeitsBeginn <= :zeitpunkt and b.gueltigkeitsEnde >= :zeitpunkt"
				+ " order by b.gueltigkeitsBeginn, b.id", berechtigungID)
				.setParameter("zeitpunkt", zeitpunkt, TemporalType.TIMESTAMP).getResultList();
	}

	/** Nicht zurueckgenommene Eintraege der Berechtigung. */
	public List<BerechtigungRegistriert> findAllNotRevoked(BerechtigungIDType berechtigungID) {
		// Selects only entries that have no revocation; revoked ones are left out.
		return byBerId(BY_BER_ID + " and b.ruecknahme is null order by b.id", berechtigungID).getResultList();
	}

	/** Nicht zurueckgenommene Eintraege und solche, die nur aus einer Ruecknahme bekannt sind (ohne Gueltigkeitsbeginn). */
	public List<BerechtigungRegistriert> findAllNotRevokedAndOnlyRevoked(BerechtigungIDType berechtigungID) {
		// Also returns revoked entries that lack a validity begin, so entries known only from a
		// revocation are included.
		return byBerId(BY_BER_ID + " and (b.ruecknahme is null or b.gueltigkeitsBeginn is null) order by b.id",
				berechtigungID).getResultList();
	}

	/** Eintraege der Berechtigung, die zwischen dem Selektionszeitpunkt und jetzt gueltig sind. */
	public List<BerechtigungRegistriert> findAllBerIdTimeBetween(BerechtigungIDType berechtigungID, Calendar selektionsZeitpunkt) {
		// Overlap test against the interval from selektionsZeitpunkt to now: an entry valid from
		// day 1 to day 10 matches for selection day 5 and now day 20, since 10 >= 5 and 1 <= 20.
		// Now is read when the query is built.
		return byBerId(BY_BER_ID + " and b.gueltigkeitsEnde >= :von and b.gueltigkeitsBeginn <= :bis"
				+ " order by b.gueltigkeitsBeginn, b.id", berechtigungID)
				.setParameter("von", selektionsZeitpunkt, TemporalType.TIMESTAMP)
				.setParameter("bis", Calendar.getInstance(), TemporalType.TIMESTAMP).getResultList();
	}

	/** Anzahl der Eintraege zur Berechtigung mit diesem Gueltigkeitsbeginn (doppelte Ausgabe). */
	public long countBerechtigungRegistriert(int kvpId, int berechtigungsNr, Calendar gueltigkeitsbeginn) {
		if (gueltigkeitsbeginn == null) { // "= null" trifft keine Zeile
			return 0;
		}
		// Binds both ID values as long and compares the begin with exact timestamp equality, so a
		// result above 1 signals the same issue being registered twice.
		return em.createQuery("select count(b) from BerechtigungRegistriert b where b.berechtigungID.kvpID = :kvpID"
				+ " and b.berechtigungID.berechtigungNummer = :berechtigungNummer and b.gueltigkeitsBeginn = :gueltigkeitsBeginn",
				Long.class).setParameter("kvpID", (long) kvpId).setParameter("berechtigungNummer", (long) berechtigungsNr)
				.setParameter("gueltigkeitsBeginn", gueltigkeitsbeginn, TemporalType.TIMESTAMP).getSingleResult();
	}

	/**
	 * Binds the shared kvpID and berechtigungNummer parameters from the ID object; a null ID
	 * throws a NullPointerException here.
	 */
	private TypedQuery<BerechtigungRegistriert> byBerId(String jpql, BerechtigungIDType berechtigungID) {
		return em.createQuery(jpql, BerechtigungRegistriert.class).setParameter("kvpID", berechtigungID.getKvpID())
				.setParameter("berechtigungNummer", berechtigungID.getBerechtigungNummer());
	}
}
