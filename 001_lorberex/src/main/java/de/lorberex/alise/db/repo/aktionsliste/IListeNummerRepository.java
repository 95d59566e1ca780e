/*
 * Repository for Listenummer rows.
 */
package de.lorberex.alise.db.repo.aktionsliste;

import de.lorberex.alise.db.model.aktionsliste.Listenummer;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

/**
 * getMaxListenummer picks the row whose amlistenummer equals the subquery maximum. If several rows
 * share that maximum, the single-result return cannot hold them all.
 */
public interface IListeNummerRepository extends JpaRepository<Listenummer, Long> {

	/** Die höchste (jüngste) Listennummer, null wenn es keine gibt. */
	@Query("select l from Listenummer l where l.amlistenummer = (select max(m.amlistenummer) from Listenummer m)")
	Listenummer getMaxListenummer();
}
