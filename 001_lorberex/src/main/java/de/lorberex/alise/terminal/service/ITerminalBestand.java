/*
 * Transactional operations on terminal-to-product assignments. Each takes a TXAMKTWrapper
 * describing the terminal and its group, returns the added, removed or edited
 * ITerminalProduktzuordnung, and reports rejected requests as AliseException.
 */
package de.lorberex.alise.terminal.service;

import de.lorberex.alise.communication.model.TXAMKTWrapper;
import de.lorberex.alise.db.model.terminalgruppe.ITerminalProduktzuordnung;
import de.lorberex.alise.exception.AliseException;

import javax.validation.constraints.NotNull;

import org.springframework.transaction.annotation.Transactional;

public interface ITerminalBestand {

	@Transactional
	ITerminalProduktzuordnung addTerminalProduktspezifisch(@NotNull TXAMKTWrapper addTerminal) throws AliseException;

	@Transactional
	ITerminalProduktzuordnung delTerminalProduktspezifisch(@NotNull TXAMKTWrapper editTerminal) throws AliseException;

	@Transactional
	ITerminalProduktzuordnung editTerminalProduktspezifisch(@NotNull TXAMKTWrapper editTerminal) throws AliseException;

}
