package de.lorberex.alise.db.model.terminalgruppe;

import de.lorberex.pvlight.dataaccess.model.Produktdaten;

import java.util.Set;

/**
 * Zuordnung eines Produkts zu einer Terminalgruppe mit Typ und Status.
 */
public interface ITerminalgruppeProduktzuordnung extends ITgProduktzuordnungId {

	ITerminalgruppe getTerminalgruppe();

	Produktdaten getProdukt();

	TerminalGruppenType getTerminalgruppeTyp();

	Boolean getTerminalgruppeStatus();

	void setTerminalgruppeStatus(Boolean terminalgruppeStatus);

	Set<ITerminalgruppeBerechtigung> getTerminalgruppeBerechtigungen();

	Set<ITerminalProduktzuordnung> getTerminalProduktzuordnungen();

	/** Liefert die Entity zu diesen Daten. */
	ITerminalgruppeProduktzuordnung getInstance();
}
