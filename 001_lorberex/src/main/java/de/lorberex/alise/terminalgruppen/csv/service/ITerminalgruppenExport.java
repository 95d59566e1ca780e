package de.lorberex.alise.terminalgruppen.csv.service;

import de.lorberex.alise.exception.AliseException;

/**
 * Exportiert die Terminalgruppen als CSV.
 */
public interface ITerminalgruppenExport {

	byte[] terminalgruppenExport() throws AliseException;
}
