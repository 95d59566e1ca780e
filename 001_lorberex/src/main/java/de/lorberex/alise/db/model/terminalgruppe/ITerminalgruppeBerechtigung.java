package de.lorberex.alise.db.model.terminalgruppe;

import de.lorberex.pvlight.dataaccess.model.KAOrganisation;

import java.io.Serializable;

/**
 * Berechtigung eines KVP (als BKVP oder AKVP) für eine Terminalgruppen-Produktzuordnung.
 */
public interface ITerminalgruppeBerechtigung extends Serializable {

	ITerminalgruppeProduktzuordnung getTerminalgruppeProduktzuordnung();

	KAOrganisation getKvp();

	KVPType getKvpTyp();

	/** Liefert die Entity zu diesen Daten. */
	ITerminalgruppeBerechtigung getInstance();
}
