package de.lorberex.alise.terminalgruppen.service;

import de.lorberex.alise.db.model.terminalgruppe.ITerminalgruppeProduktzuordnung;
import de.lorberex.alise.db.model.terminalgruppe.Terminalgruppe;
import de.lorberex.alise.exception.AliseException;
import de.lorberex.pvlight.dataaccess.model.Produktdaten;

import java.util.Collection;

/**
 * Datenhaltung der Terminalgruppen und ihrer Produktzuordnungen (ohne Benachrichtigung der KVPs).
 */
public interface ITerminalGruppenBestand {

	/** Alle Terminalgruppen-Produktzuordnungen des Produkts. */
	Collection<? extends ITerminalgruppeProduktzuordnung> getAllTerminalGruppenProduktzuordnungen(Produktdaten produkt);

	/** Löscht die Terminalgruppe; nicht möglich, solange sie Produktzuordnungen hat. */
	void deleteTerminalgruppe(Terminalgruppe terminalgruppe) throws AliseException;

	/** Löscht die Produktzuordnung mit ihren Terminals; nicht möglich, solange es Berechtigungen gibt. */
	void deleteTerminalgruppenProduktzuordnung(ITerminalgruppeProduktzuordnung produktzuordnung) throws AliseException;
}
