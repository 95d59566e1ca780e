/*
 * Spring Data repository for TerminalProduktzuordnung rows; TerminalGruppenBestand uses its
 * inherited delete.
 */
package de.lorberex.alise.db.repo;

import de.lorberex.alise.db.model.terminalgruppe.TerminalProduktzuordnung;

import org.springframework.data.jpa.repository.JpaRepository;

import vdv.ka.ion._2.TerminalIDType;

public interface ITerminalProduktzuordnungRepository extends JpaRepository<TerminalProduktzuordnung, Long> {

	/**
	 * Derived single-result query on terminalId that yields null when nothing matches.
	 */
	TerminalProduktzuordnung findOnByTerminalId(TerminalIDType terminalId);
}
