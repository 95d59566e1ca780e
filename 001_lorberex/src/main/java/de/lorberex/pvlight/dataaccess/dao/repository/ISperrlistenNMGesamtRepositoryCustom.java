package de.lorberex.pvlight.dataaccess.dao.repository;

/**
 * Loeschen in der Gesamtsperrliste (Spring Data 1.6 kennt kein abgeleitetes deleteBy; @Transactional am
 * Repository-Interface vertraegt sich nicht mit proxy-target-class, daher die eigene Implementierung).
 */
public interface ISperrlistenNMGesamtRepositoryCustom {

	/**
	 * Takes primitive longs, so neither key can be passed as null.
	 */
	void deleteByBerNummerAndKvpId(long berNummer, long kvpId);
}
