/*
 * Presents a received TXAMK message in two forms, as a Terminalgruppe entity that is never
 * persisted here and as terminal data. The constructor copies the group number, PV id, description
 * and extra info from the message into a fresh Terminalgruppe once. The other getters read
 * straight from the wrapped message, so they always reflect its current content. getTerminal
 * builds a new TerminalData on each call.
 */
package de.lorberex.alise.communication.model;

import de.lorberex.alise.db.model.terminalgruppe.ITerminalgruppe;
import de.lorberex.alise.db.model.terminalgruppe.Terminalgruppe;

import vdv.ka.alise._2.TXAMKType130;
import vdv.ka.alise._2.TerminalGruppeIDType;
import vdv.ka.ion._2.EFMProduktIDType;

/**
 * Sicht eines empfangenen TXAMK als Terminalgruppe (nicht gespeichert) und Terminal.
 */
public class TXAMKTWrapper {

	private final TXAMKType130 txamk;

	/**
	 * Terminalgruppe creates its own TerminalgruppeID when constructed, so the constructor can
	 * call setters on getTerminalGruppeId() without creating an id first.
	 */
	private final Terminalgruppe terminalgruppe = new Terminalgruppe();

	private TXAMKTWrapper(TXAMKType130 txamk) {
		this.txamk = txamk;
		// A message whose getAmTerminalGruppeID() returns null makes this line throw a
		// NullPointerException, and no wrapper is created.
		terminalgruppe.getTerminalGruppeId().setTerminalgruppennummer(txamk.getAmTerminalGruppeID().getTerminalGruppenNummer());
		terminalgruppe.getTerminalGruppeId().setPvId(txamk.getAmTerminalGruppeID().getPvID());
		terminalgruppe.setBezeichnung(txamk.getAmTerminalGruppeBezeichnung());
		terminalgruppe.setZusatzinfo(txamk.getAmTerminalGruppeZusatzinfo());
	}

	public static TXAMKTWrapper create(TXAMKType130 txamk) {
		return new TXAMKTWrapper(txamk);
	}

	public ITerminalgruppe getiTerminalgruppe() {
		return terminalgruppe;
	}

	public TerminalGruppeIDType getTerminalGruppeIDType() {
		return txamk.getAmTerminalGruppeID();
	}

	public EFMProduktIDType getProdProduktID() {
		return txamk.getProdProduktID();
	}

	public boolean getTerminalgruppeStatus() {
		return txamk.isAmTerminalGruppeStatus();
	}

	/**
	 * Each call returns a new instance, so two calls give equal data but never the same object.
	 */
	public ITerminalData getTerminal() {
		return new TerminalData(txamk.getAmTerminalID(), txamk.getAmTerminalBezeichnung(), txamk.getAmTerminalZusatzinfo());
	}
}
