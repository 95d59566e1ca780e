/*
 * Read view of one terminal assigned to a terminal group and product.
 */
package de.lorberex.alise.db.model.terminalgruppe;

import java.io.Serializable;

import vdv.ka.ion._2.TerminalIDType;

/**
 * Ein Terminal in einer Terminalgruppen-Produktzuordnung.
 */
public interface ITerminalProduktzuordnung extends Serializable {

	/**
	 * Returns the library's terminal id type.
	 */
	TerminalIDType getTerminalId();

	String getTerminalBezeichnung();

	String getTerminalZusatzinfo();
}
