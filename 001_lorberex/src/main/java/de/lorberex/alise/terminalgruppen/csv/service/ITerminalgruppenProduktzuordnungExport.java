/*
 * Contract that returns the group product assignments as CSV bytes.
 */
package de.lorberex.alise.terminalgruppen.csv.service;

import de.lorberex.alise.exception.AliseException;

/**
 * Exportiert die Terminalgruppen-Produktzuordnungen als CSV.
 */
public interface ITerminalgruppenProduktzuordnungExport {

	byte[] terminalgruppeProduktzuordnungExport() throws AliseException;
}
