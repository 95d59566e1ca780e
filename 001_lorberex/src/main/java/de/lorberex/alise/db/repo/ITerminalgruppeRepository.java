/*
 * Spring Data repository for Terminalgruppe, keyed by Long, with a lookup by the TerminalgruppeID
 * business key.
 */
package de.lorberex.alise.db.repo;

import de.lorberex.alise.db.model.terminalgruppe.Terminalgruppe;
import de.lorberex.alise.db.model.terminalgruppe.TerminalgruppeID;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface ITerminalgruppeRepository
		extends JpaRepository<Terminalgruppe, Long>, JpaSpecificationExecutor<Terminalgruppe> {

	/**
	 * Returns null when no group carries this ID.
	 */
	Terminalgruppe findOneByTerminalGruppeId(TerminalgruppeID terminalGruppeId);
}
