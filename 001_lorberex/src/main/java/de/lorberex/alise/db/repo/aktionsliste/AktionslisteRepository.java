/*
 * Spring Data repository for Aktionsliste rows with CRUD and Specification queries.
 */
package de.lorberex.alise.db.repo.aktionsliste;

import de.lorberex.alise.db.model.aktionsliste.Aktionsliste;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface AktionslisteRepository extends JpaRepository<Aktionsliste, Long>, JpaSpecificationExecutor<Aktionsliste> {
}
