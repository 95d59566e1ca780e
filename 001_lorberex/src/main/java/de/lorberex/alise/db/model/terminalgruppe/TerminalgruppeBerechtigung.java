/*
 * Persistent permission of one KVP, as BKVP or AKVP, for a terminal group and product assignment.
 * The table constraint over tgpz_id, kvp_id and kvpTyp lets one KVP hold both roles on one
 * assignment but not the same role twice. For example, (5, 7, BKVP) and (5, 7, AKVP) can coexist,
 * while a second (5, 7, BKVP) is rejected.
 */
package de.lorberex.alise.db.model.terminalgruppe;

import de.lorberex.pvlight.dataaccess.model.KAOrganisation;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * Berechtigung eines KVP für eine Terminalgruppen-Produktzuordnung; je Zuordnung, KVP und KVP-Typ höchstens eine.
 */
@Entity
@Table(uniqueConstraints = @UniqueConstraint(columnNames = { "tgpz_id", "kvp_id", "kvpTyp" }))
public class TerminalgruppeBerechtigung implements ITerminalgruppeBerechtigung {

	// Generated by the provider, so it is null until the entity is persisted.
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private Long tgBerechtigungId;

	// The column name tgpz_id must match the unique constraint. This is the owning side of the
	// assignment's terminalgruppeBerechtigungen set.
	@ManyToOne(optional = false)
	@JoinColumn(name = "tgpz_id")
	private TerminalgruppeProduktzuordnung terminalgruppeProduktzuordnung;

	// Required KVP whose column kvp_id is part of the unique constraint.
	@ManyToOne(optional = false)
	@JoinColumn(name = "kvp_id")
	private KAOrganisation kvp;

	// Stored by constant name in column kvpTyp, part of the unique constraint, so renaming a
	// constant breaks existing rows and the constraint.
	@Enumerated(EnumType.STRING)
	private KVPType kvpTyp;

	public Long getTgBerechtigungId() {
		return tgBerechtigungId;
	}

	@Override
	public TerminalgruppeProduktzuordnung getTerminalgruppeProduktzuordnung() {
		return terminalgruppeProduktzuordnung;
	}

	public void setTerminalgruppeProduktzuordnung(TerminalgruppeProduktzuordnung terminalgruppeProduktzuordnung) {
		this.terminalgruppeProduktzuordnung = terminalgruppeProduktzuordnung;
	}

	@Override
	public KAOrganisation getKvp() {
		return kvp;
	}

	public void setKvp(KAOrganisation kvp) {
		this.kvp = kvp;
	}

	@Override
	public KVPType getKvpTyp() {
		return kvpTyp;
	}

	public void setKvpTyp(KVPType kvpTyp) {
		this.kvpTyp = kvpTyp;
	}

	// Returns this object, typed as the entity.
	@Override
	public TerminalgruppeBerechtigung getInstance() {
		return this;
	}
}
