package de.lorberex.alise.db.model.terminalgruppe;

import java.io.Serializable;
import java.util.Set;

/**
 * Daten einer Terminalgruppe.
 */
public interface ITerminalgruppe extends Serializable {

	Long getId();

	TerminalgruppeID getTerminalGruppeId();

	String getBezeichnung();

	String getZusatzinfo();

	Set<ITerminalgruppeProduktzuordnung> getTerminalgruppeProduktzuordnungen();

	/** Liefert die Entity zu diesen Daten. */
	ITerminalgruppe getInstance();
}
