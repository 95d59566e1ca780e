/*
 * Combined CSV import. Each method takes zip bytes holding the file and returns a
 * CsvImportStatistic with counts and messages.
 */
package de.lorberex.alise.terminalgruppen.csv.service;

import de.lorberex.alise.exception.AliseException;
import de.lorberex.alise.terminalgruppen.csv.model.CsvImportStatistic;

/**
 * CSV-Import der Terminalgruppen, ihrer Berechtigungen und Produktzuordnungen.
 */
public interface ITerminalgruppenCSVImport {

	CsvImportStatistic importTerminalgruppen(byte[] zipContent) throws AliseException;

	CsvImportStatistic importTerminalgruppeBerechtigungen(byte[] zipContent) throws AliseException;

	CsvImportStatistic importTerminalgruppeProduktzuordnungen(byte[] zipContent) throws AliseException;
}
