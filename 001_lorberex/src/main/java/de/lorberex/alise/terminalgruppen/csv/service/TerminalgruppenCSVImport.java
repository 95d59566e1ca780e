/*
 * Single entry point for the three Terminalgruppen CSV imports. Each method passes the caller's
 * compressed bytes unchanged to one injected importer and returns that importer's
 * CsvImportStatistic. Any AliseException from the importer propagates to the caller.
 */
package de.lorberex.alise.terminalgruppen.csv.service;

import de.lorberex.alise.exception.AliseException;
import de.lorberex.alise.terminalgruppen.csv.model.CsvImportStatistic;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TerminalgruppenCSVImport implements ITerminalgruppenCSVImport {

	@Autowired
	private ITerminalgruppenImport terminalgruppenImport;
	@Autowired
	private ITerminalgruppenBerechtigungImport terminalgruppenBerechtigungImport;
	@Autowired
	private ITerminalgruppenProduktzuordnungImport terminalgruppenProduktzuordnungImport;

	@Override
	public CsvImportStatistic importTerminalgruppen(byte[] zipContent) throws AliseException {
		return terminalgruppenImport.terminalgruppenImport(zipContent);

	}

	@Override
	public CsvImportStatistic importTerminalgruppeBerechtigungen(byte[] zipContent) throws AliseException {
		return terminalgruppenBerechtigungImport.terminalgruppeBerechtigungImport(zipContent);
	}

	@Override
	public CsvImportStatistic importTerminalgruppeProduktzuordnungen(byte[] zipContent) throws AliseException {
		return terminalgruppenProduktzuordnungImport.terminalgruppeProduktzuordnungImport(zipContent);

	}

}
