package de.lorberex.alise.terminalgruppen.csv.service;

import de.lorberex.alise.exception.AliseException;
import de.lorberex.alise.terminalgruppen.csv.model.CsvImportStatistic;

/**
 * Importiert die Terminalgruppen-Berechtigungen aus einer CSV-Datei (im Zip).
 */
public interface ITerminalgruppenBerechtigungImport {

	CsvImportStatistic terminalgruppeBerechtigungImport(byte[] zipContent) throws AliseException;
}
