/*
 * Spring Data repository for TerminalgruppeBerechtigung rows with CRUD, Specifications and one
 * JPQL lookup.
 */
package de.lorberex.alise.db.repo;

import de.lorberex.alise.db.model.terminalgruppe.KVPType;
import de.lorberex.alise.db.model.terminalgruppe.TerminalgruppeBerechtigung;
import de.lorberex.pvlight.dataaccess.model.KAOrganisation;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;

/**
 * findAllByOrgAndKvpTyp compares the kvp association with the given organisation entity, which
 * JPQL does by identity, and also matches the KVP type. It returns an empty list when nothing
 * matches.
 */
public interface ITerminalgruppeBerechtigungRepository
		extends JpaRepository<TerminalgruppeBerechtigung, Long>, JpaSpecificationExecutor<TerminalgruppeBerechtigung> {

	/** Berechtigungen der Organisation (Property kvp) im KVP-Typ. */
	@Query("select b from TerminalgruppeBerechtigung b where b.kvp = ?1 and b.kvpTyp = ?2")
	List<TerminalgruppeBerechtigung> findAllByOrgAndKvpTyp(KAOrganisation org, KVPType kvpTyp);
}
