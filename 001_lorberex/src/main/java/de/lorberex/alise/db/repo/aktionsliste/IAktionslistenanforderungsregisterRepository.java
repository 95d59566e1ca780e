/*
 * Plain CRUD repository for Aktionslistenanforderungensregister rows keyed by Long.
 */
package de.lorberex.alise.db.repo.aktionsliste;

import de.lorberex.alise.db.model.Aktionslistenanforderungensregister;

import org.springframework.data.jpa.repository.JpaRepository;

public interface IAktionslistenanforderungsregisterRepository
		extends JpaRepository<Aktionslistenanforderungensregister, Long> {
}
