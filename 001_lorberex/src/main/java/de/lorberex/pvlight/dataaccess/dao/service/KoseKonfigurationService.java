/*
 * Queries the KOSE configuration with JPQL through the injected EntityManager. One method collects
 * the accepting organisations for a product owner's organisation ID; the other returns their
 * entries that are valid at the moment of the call.
 */
package de.lorberex.pvlight.dataaccess.dao.service;

import de.lorberex.pvlight.dataaccess.model.sperrwesen.KoseKonfiguration;

import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TemporalType;

import org.springframework.stereotype.Service;

/**
 * Abfragen der KOSE-Konfiguration fuer die Produkte des eigenen PV.
 */
@Service
public class KoseKonfigurationService {

	@PersistenceContext
	private EntityManager em;

	/** IDs der Organisationen, die Produkte des PV akzeptieren. */
	public Set<Long> findAllOrgAkzeptID(long pvOrgId) {
		// distinct already removes duplicates in the query; the HashSet gives no defined order.
		return new HashSet<>(em.createQuery("select distinct k.organisationID from KoseKonfiguration k"
				+ " where k.produktId.organisationID = :pvOrgId", Long.class).setParameter("pvOrgId", pvOrgId).getResultList());
	}

	/** Zur Zeit gueltige Eintraege der akzeptierenden Organisation fuer Produkte des PV. */
	public Set<KoseKonfiguration> findGueltigByPvOrgIdAnOrgAkzeptID(long pvOrgId, Long orgAkzeptId) {
		// A null begin or end counts as open and always passes. The end is exclusive, so an entry
		// ending at 12:00 is out at exactly 12:00, while one beginning then is in. One Calendar is
		// bound once, so both bounds compare against the same instant, and the LinkedHashSet keeps
		// the order by id.
		return new LinkedHashSet<>(em.createQuery("select k from KoseKonfiguration k where k.produktId.organisationID = :pvOrgId"
				+ " and k.organisationID = :orgAkzeptId and (k.gueltigkeitsBegin is null or k.gueltigkeitsBegin <= :jetzt)"
				+ " and (k.gueltigkeitsEnde is null or k.gueltigkeitsEnde > :jetzt) order by k.id", KoseKonfiguration.class)
				.setParameter("pvOrgId", pvOrgId).setParameter("orgAkzeptId", orgAkzeptId)
				.setParameter("jetzt", Calendar.getInstance(), TemporalType.TIMESTAMP).getResultList());
	}
}
