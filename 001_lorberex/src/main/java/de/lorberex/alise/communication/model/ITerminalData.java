package de.lorberex.alise.communication.model;

import vdv.ka.ion._2.TerminalIDType;

/**
 * Ein Terminal, wie es im TXAMK steht.
 */
public interface ITerminalData {

	TerminalIDType getTerminalIDType();

	String getBezeichnung();

	String getZusatzinfo();
}
