package de.lorberex.alise.terminalgruppen.csv.service;

import de.lorberex.alise.exception.AliseException;
import de.lorberex.alise.terminalgruppen.csv.model.CsvImportStatistic;

/**
 * Importiert die Terminalgruppen aus einer CSV-Datei (im Zip).
 */
public interface ITerminalgruppenImport {

	CsvImportStatistic terminalgruppenImport(byte[] zipContent) throws AliseException;
}
