/*
 * Immutable holder for one terminal's id, description and extra info, with all three values fixed
 * at construction.
 */
package de.lorberex.alise.communication.model;

import vdv.ka.ion._2.TerminalIDType;

public class TerminalData implements ITerminalData {

	private final TerminalIDType terminalIDType;

	private final String bezeichnung;

	private final String zusatzinfo;

	/**
	 * Stores the references as given, without any null checks or copying.
	 */
	public TerminalData(TerminalIDType terminalIDType, String bezeichnung, String zusatzinfo) {
		this.terminalIDType = terminalIDType;
		this.bezeichnung = bezeichnung;
		this.zusatzinfo = zusatzinfo;
	}

	@Override
	public TerminalIDType getTerminalIDType() {
		return terminalIDType;
	}

	@Override
	public String getBezeichnung() {
		return bezeichnung;
	}

	@Override
	public String getZusatzinfo() {
		return zusatzinfo;
	}
}
