/*
 * Spring Data repository for group product assignments, with derived queries that walk from the
 * assignment into its group and product properties.
 */
package de.lorberex.alise.db.repo;

import de.lorberex.alise.db.model.terminalgruppe.ITerminalgruppeProduktzuordnung;
import de.lorberex.alise.db.model.terminalgruppe.TerminalgruppeID;
import de.lorberex.alise.db.model.terminalgruppe.TerminalgruppeProduktzuordnung;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

import vdv.ka.ion._2.EFMProduktIDType;

public interface ITerminalgruppeProduktzuordnungRepository extends JpaRepository<TerminalgruppeProduktzuordnung, Long>,
		JpaSpecificationExecutor<TerminalgruppeProduktzuordnung> {

	/**
	 * Returns the assignments of one group as interface views. TG1Service reads group 1 of its PV
	 * organisation this way. The list is empty when the group has none.
	 */
	List<ITerminalgruppeProduktzuordnung> findAllByTerminalgruppe_terminalGruppeId(TerminalgruppeID terminalGruppeId);

	/**
	 * Empty Optional when the group has no assignment for this product.
	 */
	Optional<TerminalgruppeProduktzuordnung> findOneByTerminalgruppe_terminalGruppeIdAndProdukt_produktId(
			TerminalgruppeID terminalGruppeId, EFMProduktIDType produktId);

	/**
	 * Looks up by group name plus product number and organisation ID from the product key, and
	 * returns null when nothing matches.
	 */
	TerminalgruppeProduktzuordnung findOneByTerminalgruppe_bezeichnungAndProdukt_produktId_produktNummerAndProdukt_produktId_organisationID(
			String bezeichnung, Long produktNummer, Long organisationID);
}
