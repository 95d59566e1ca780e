/*
 * Persistent terminal in a terminal group and product assignment, holding the terminal's id,
 * description and extra info. It is the owning side of the assignment's terminalProduktzuordnungen
 * set, so only setTerminalgruppeProduktzuordnung stores the link. The key is generated.
 */
package de.lorberex.alise.db.model.terminalgruppe;

import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

import vdv.ka.ion._2.TerminalIDType;

/**
 * Ein Terminal, das ein BKVP einer Terminalgruppen-Produktzuordnung zugeordnet hat.
 */
@Entity
public class TerminalProduktzuordnung implements ITerminalProduktzuordnung {

	/**
	 * Generated by the provider, so it stays null until the entity is persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private Long terminalProduktzuordnungId;

	/**
	 * Required, so a terminal cannot be saved without an assignment. Adding it only to the
	 * assignment's set does not store a link.
	 */
	@ManyToOne(optional = false)
	private TerminalgruppeProduktzuordnung terminalgruppeProduktzuordnung;

	/**
	 * Embedded value, so the terminal id's parts become columns here.
	 */
	@Embedded
	private TerminalIDType terminalId;

	private String terminalBezeichnung;

	private String terminalZusatzinfo;

	public Long getTerminalProduktzuordnungId() {
		return terminalProduktzuordnungId;
	}

	public TerminalgruppeProduktzuordnung getTerminalgruppeProduktzuordnung() {
		return terminalgruppeProduktzuordnung;
	}

	/**
	 * Must be called before persisting, because of the optional = false mapping.
	 */
	public void setTerminalgruppeProduktzuordnung(TerminalgruppeProduktzuordnung terminalgruppeProduktzuordnung) {
		this.terminalgruppeProduktzuordnung = terminalgruppeProduktzuordnung;
	}

	@Override
	public TerminalIDType getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(TerminalIDType terminalId) {
		this.terminalId = terminalId;
	}

	@Override
	public String getTerminalBezeichnung() {
		return terminalBezeichnung;
	}

	public void setTerminalBezeichnung(String terminalBezeichnung) {
		this.terminalBezeichnung = terminalBezeichnung;
	}

	@Override
	public String getTerminalZusatzinfo() {
		return terminalZusatzinfo;
	}

	public void setTerminalZusatzinfo(String terminalZusatzinfo) {
		this.terminalZusatzinfo = terminalZusatzinfo;
	}
}
