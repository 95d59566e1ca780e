package de.lorberex.pvlight.dataaccess.dao.repository;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.transaction.annotation.Transactional;

/**
 * Implementierung von {@link ISperrlistenNMGesamtRepositoryCustom}, von Spring Data ueber das Suffix Impl gefunden.
 */
public class ISperrlistenNMGesamtRepositoryImpl implements ISperrlistenNMGesamtRepositoryCustom {

	@PersistenceContext
	private EntityManager em;

	/** Entfernt die Berechtigung aus der Gesamtsperrliste. */
	@Override
	@Transactional
	public void deleteByBerNummerAndKvpId(long berNummer, long kvpId) {
		em.createQuery("delete from SperrlisteNMGesamt g where g.berNummer = :berNummer and g.kvpId = :kvpId")
				.setParameter("berNummer", berNummer).setParameter("kvpId", kvpId).executeUpdate();
	}
}
