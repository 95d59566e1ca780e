package de.lorberex.alise.communication.model;

import de.lorberex.alise.db.model.terminalgruppe.TerminalGruppenType;

import java.util.Collection;

import vdv.ka.alise._2.TerminalGruppeIDType;
import vdv.ka.ion._2.EFMProduktIDType;

/**
 * Ein KVP mit seiner Berechtigung für eine Terminalgruppen-Produktzuordnung: Empfänger eines TXAMK.
 */
public interface IBerechtigterKVP {

	/** Organisations-ID des KVP */
	long getKVPId();

	TerminalGruppenType getTerminalGruppenType();

	Collection<ITerminalData> getTerminals();

	String getAmTerminalGruppeBezeichnung();

	String getAmTerminalGruppeZusatzinfo();

	TerminalGruppeIDType getAmTerminalGruppeID();

	EFMProduktIDType getProdProduktID();

	Boolean getTerminalGruppenStatus();
}
