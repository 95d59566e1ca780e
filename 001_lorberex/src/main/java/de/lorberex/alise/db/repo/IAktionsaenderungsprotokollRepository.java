/*
 * Spring Data repository for AktionsAenderungsProtokoll rows keyed by Long, offering CRUD plus
 * Specification filtering and nothing more.
 */
package de.lorberex.alise.db.repo;

import de.lorberex.alise.db.model.AktionsAenderungsProtokoll;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface IAktionsaenderungsprotokollRepository
		extends JpaRepository<AktionsAenderungsProtokoll, Long>, JpaSpecificationExecutor<AktionsAenderungsProtokoll> {
}
