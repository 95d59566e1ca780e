/*
 * Spring Data repository for AktlistbereitstellungStatus rows, keyed by Long, with CRUD and
 * Specification queries.
 */
package de.lorberex.alise.db.repo.aktionsliste;

import de.lorberex.alise.db.model.aktionsliste.AktlistbereitstellungStatus;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface AktlistbereitstellungStatusRepository extends JpaRepository<AktlistbereitstellungStatus, Long>,
		JpaSpecificationExecutor<AktlistbereitstellungStatus> {
}
