package de.lorberex.alise.aktionsauftragsbestand.dao;

import de.lorberex.alise.db.model.AktionsAenderungsProtokoll;
import de.lorberex.alise.db.model.Aktionsauftrag;
import de.lorberex.alise.db.model.IAktionsauftragData;
import de.lorberex.pvlight.schema.AuftragsTypCODEType;

import java.util.Arrays;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.hibernate.Hibernate;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

import vdv.ka.ion._2.BerechtigungIDType;

/**
 * Zugriff auf den Aktionsauftragsbestand; jede Änderung eines Auftrags kommt ins Änderungsprotokoll (für die nächste
 * Aktionsdifferenzliste).
 */
@Repository
public class AktionsauftragDao {

	private static final String WHERE_BERECHTIGUNG = "select a from Aktionsauftrag a"
			+ " where a.monitoring.berechtigungID.kvpID = :kvpId and a.monitoring.berechtigungID.berechtigungNummer = :berNr";

	@PersistenceContext
	private EntityManager em;

	/** Aufträge zur Berechtigung und Synchronnummer, der jüngste zuerst; gelöschte nur mit mitGeloeschten. */
	@Transactional(readOnly = true)
	public List<Aktionsauftrag> findByBerechtigung(BerechtigungIDType berechtigungID, int berSynchronNummer,
			boolean mitGeloeschten) {
		return initialisieren(em.createQuery(WHERE_BERECHTIGUNG + " and a.berSynchronNummer = :sync"
				+ (mitGeloeschten ? "" : " and a.deleted = false") + " order by a.id desc", Aktionsauftrag.class)
				.setParameter("kvpId", berechtigungID.getKvpID())
				.setParameter("berNr", berechtigungID.getBerechtigungNummer())
				.setParameter("sync", berSynchronNummer).getResultList());
	}

	/** Nicht gelöschte Aufträge zur Berechtigung mit einem der Auftragstypen, der älteste zuerst. */
	@Transactional(readOnly = true)
	public List<Aktionsauftrag> findByBerechtigungAndTyp(BerechtigungIDType berechtigungID,
			AuftragsTypCODEType[] auftragsTypen) {
		return initialisieren(em.createQuery(WHERE_BERECHTIGUNG
				+ " and a.deleted = false and a.auftragstyp in (:typen) order by a.id", Aktionsauftrag.class)
				.setParameter("kvpId", berechtigungID.getKvpID())
				.setParameter("berNr", berechtigungID.getBerechtigungNummer())
				.setParameter("typen", Arrays.asList(auftragsTypen)).getResultList());
	}

	/** Speichert einen neuen Auftrag mit seinem ersten Protokolleintrag. */
	@Transactional
	public Aktionsauftrag persist(Aktionsauftrag aktionsauftrag, AuftragsTypCODEType auftragstyp) {
		aktionsauftrag.setAuftragstyp(auftragstyp);
		protokollieren(aktionsauftrag, auftragstyp);
		em.persist(aktionsauftrag);
		return aktionsauftrag;
	}

	/** Markiert den Auftrag als gelöscht (ausgeführt, bereinigt oder freigegeben) und protokolliert das. */
	@Transactional
	public Aktionsauftrag entfernen(IAktionsauftragData aktionsauftragData) {
		Aktionsauftrag aktionsauftrag = em.find(Aktionsauftrag.class, ((Aktionsauftrag) aktionsauftragData).getId());
		if (aktionsauftrag == null || aktionsauftrag.isDeleted()) {
			return null;
		}
		aktionsauftrag.setDeleted(true);
		protokollieren(aktionsauftrag, getAuftragstyp(aktionsauftrag));
		return aktionsauftrag;
	}

	/** Typ des Auftrags aus seinem jüngsten Protokolleintrag. */
	public static AuftragsTypCODEType getAuftragstyp(IAktionsauftragData aktionsauftrag) {
		return aktionsauftrag.getAktionsAenderungsProtokolls().get(0).getAuftragstyp();
	}

	private void protokollieren(Aktionsauftrag aktionsauftrag, AuftragsTypCODEType auftragstyp) {
		AktionsAenderungsProtokoll protokoll = new AktionsAenderungsProtokoll();
		protokoll.setAktionsauftrag(aktionsauftrag);
		protokoll.setAuftragstyp(auftragstyp);
		aktionsauftrag.getAktionsAenderungsProtokolls().add(0, protokoll);
	}

	/** Die Aufrufer lesen das Protokoll auch außerhalb der Transaktion. */
	private static List<Aktionsauftrag> initialisieren(List<Aktionsauftrag> aktionsauftraege) {
		aktionsauftraege.forEach(a -> Hibernate.initialize(a.getAktionsAenderungsProtokolls()));
		return aktionsauftraege;
	}
}
