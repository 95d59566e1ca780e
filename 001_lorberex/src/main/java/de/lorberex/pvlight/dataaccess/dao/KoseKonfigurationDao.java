package de.lorberex.pvlight.dataaccess.dao;

import de.lorberex.pvlight.dataaccess.model.sperrwesen.KoseKonfiguration;

import java.util.Calendar;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.persistence.TemporalType;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * KOSE-Konfiguration: welche Produkte des PV akzeptierende Organisationen annehmen (Produktnummer null: alle).
 */
@Repository
public class KoseKonfigurationDao {

	@PersistenceContext
	private EntityManager em;

	/** Loescht alle Eintraege der akzeptierenden Organisation. */
	@Transactional
	public int deleteKomplettAlleProdukteByOrgId(long orgId) {
		return deleteByOrgId(orgId);
	}

	/** Loescht den Eintrag "alle Produkte" (ohne Produktnummer) der akzeptierenden Organisation. */
	@Transactional
	public int deleteEintragAlleByOrgId(long orgId) {
		return deleteAlleProdukteByOrgIdAndProduktNummrt(orgId, null);
	}

	/** Loescht alle Eintraege der Organisation, bevor "alle Produkte" eingetragen wird. */
	@Transactional
	public int deleteAlleProdukteByOrgId(long orgId) {
		return deleteByOrgId(orgId);
	}

	/** Loescht den Eintrag der Organisation zur Produktnummer (null: den Eintrag "alle Produkte"). */
	@Transactional
	public int deleteAlleProdukteByOrgIdAndProduktNummrt(long orgId, Long produktNummer) {
		Query query = em.createQuery("delete from KoseKonfiguration k where k.organisationID = :orgId and "
				+ (produktNummer == null ? "k.produktId.produktNummer is null" : "k.produktId.produktNummer = :produktNummer"))
				.setParameter("orgId", orgId);
		if (produktNummer != null) {
			query.setParameter("produktNummer", produktNummer);
		}
		return query.executeUpdate();
	}

	/** Setzt fuer das Produkt bei allen Organisationen das Ende der Akzeptanz. */
	@Transactional
	public int deleteOneProdukteFormAllOrg(Long produktNummer, Calendar gueltigkeitsEnde) {
		return em.createQuery("update KoseKonfiguration k set k.gueltigkeitsEnde = :gueltigkeitsEnde, k.aenderungsdatum = :jetzt"
				+ " where k.produktId.produktNummer = :produktNummer")
				.setParameter("gueltigkeitsEnde", gueltigkeitsEnde, TemporalType.TIMESTAMP)
				.setParameter("jetzt", Calendar.getInstance(), TemporalType.TIMESTAMP)
				.setParameter("produktNummer", produktNummer).executeUpdate();
	}

	@Transactional
	public KoseKonfiguration merge(KoseKonfiguration koseKonfiguration) {
		return em.merge(koseKonfiguration);
	}

	private int deleteByOrgId(long orgId) {
		return em.createQuery("delete from KoseKonfiguration k where k.organisationID = :orgId").setParameter("orgId", orgId)
				.executeUpdate();
	}
}
