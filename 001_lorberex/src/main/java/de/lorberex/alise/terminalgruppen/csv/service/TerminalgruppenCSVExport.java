/*
 * Single entry point for the three Terminalgruppen CSV exports. Each method forwards unchanged to
 * one injected exporter and returns that exporter's bytes, or passes on its AliseException.
 */
package de.lorberex.alise.terminalgruppen.csv.service;

import de.lorberex.alise.exception.AliseException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TerminalgruppenCSVExport implements ITerminalgruppenCSVExport {


	@Autowired
	private ITerminalgruppenExport terminalgruppenExport;

	@Autowired
	private ITerminalgruppenBerechtigungExport terminalgruppenBerechtigungExport;

	@Autowired
	private ITerminalgruppenProduktzuordnungExport terminalgruppenProduktzuordnungExport;

	/**
	 * The export of plain Terminalgruppen is handled entirely by the injected
	 * terminalgruppenExport.
	 */
	@Override
	public byte[] exportTerminalgruppen() throws AliseException {
		return terminalgruppenExport.terminalgruppenExport();
	}

	@Override
	public byte[] exportTerminalgruppeBerechtigungen() throws AliseException {
		return terminalgruppenBerechtigungExport.terminalgruppeBerechtigungExport();

	}

	@Override
	public byte[] exportTerminalgruppeProduktzuordnungen() throws AliseException {
		return terminalgruppenProduktzuordnungExport.terminalgruppeProduktzuordnungExport();

	}

}
