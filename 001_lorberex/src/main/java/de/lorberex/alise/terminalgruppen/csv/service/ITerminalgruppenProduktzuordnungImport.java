package de.lorberex.alise.terminalgruppen.csv.service;

import de.lorberex.alise.exception.AliseException;
import de.lorberex.alise.terminalgruppen.csv.model.CsvImportStatistic;

/**
 * Importiert die Terminalgruppen-Produktzuordnungen aus einer CSV-Datei (im Zip).
 */
public interface ITerminalgruppenProduktzuordnungImport {

	CsvImportStatistic terminalgruppeProduktzuordnungImport(byte[] zipContent) throws AliseException;
}
