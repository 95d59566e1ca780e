/*
 * Persistent assignment of one product to one terminal group, with group type, status, permissions
 * and terminals. The table constraint allows only one assignment per group and product. It owns
 * the links to group and product, while permissions and terminals own their links back to it. The
 * permission set loads eagerly and the terminal set loads lazily.
 */
package de.lorberex.alise.db.model.terminalgruppe;

import de.lorberex.pvlight.dataaccess.model.Produktdaten;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * Zuordnung eines Produkts zu einer Terminalgruppe; je Terminalgruppe und Produkt höchstens eine.
 */
@Entity
@Table(uniqueConstraints = @UniqueConstraint(columnNames = { "terminalgruppe_id", "produkt_id" }))
public class TerminalgruppeProduktzuordnung implements ITerminalgruppeProduktzuordnung {

	// Generated by the provider, so it stays null until the entity is persisted.
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private Long tgProduktzuordnungId;

	// Column terminalgruppe_id, part of the unique constraint. This field stores the link shown in
	// Terminalgruppe's set.
	@ManyToOne(optional = false)
	@JoinColumn(name = "terminalgruppe_id")
	private Terminalgruppe terminalgruppe;

	// Column produkt_id, part of the unique constraint, so a second assignment of the same product
	// to the same group is rejected.
	@ManyToOne(optional = false)
	@JoinColumn(name = "produkt_id")
	private Produktdaten produkt;

	// Stored by constant name, not by the number from getValue, so renaming a constant breaks
	// stored rows.
	@Enumerated(EnumType.STRING)
	private TerminalGruppenType terminalgruppeTyp;

	// Boxed, so the status can be null as well as true or false.
	private Boolean terminalgruppeStatus;

	// Eager, so every loaded assignment also loads its permissions. There is no cascade, so a
	// permission is stored only through its own terminalgruppeProduktzuordnung field.
	@OneToMany(mappedBy = "terminalgruppeProduktzuordnung", targetEntity = TerminalgruppeBerechtigung.class, fetch = FetchType.EAGER)
	private Set<ITerminalgruppeBerechtigung> terminalgruppeBerechtigungen = new HashSet<>();

	// Inverse, non-cascading and lazy by default, so terminals load on first access.
	@OneToMany(mappedBy = "terminalgruppeProduktzuordnung", targetEntity = TerminalProduktzuordnung.class)
	private Set<ITerminalProduktzuordnung> terminalProduktzuordnungen = new HashSet<>();

	@Override
	public Long getTgProduktzuordnungId() {
		return tgProduktzuordnungId;
	}

	@Override
	public Terminalgruppe getTerminalgruppe() {
		return terminalgruppe;
	}

	public void setTerminalgruppe(Terminalgruppe terminalgruppe) {
		this.terminalgruppe = terminalgruppe;
	}

	@Override
	public Produktdaten getProdukt() {
		return produkt;
	}

	public void setProdukt(Produktdaten produkt) {
		this.produkt = produkt;
	}

	@Override
	public TerminalGruppenType getTerminalgruppeTyp() {
		return terminalgruppeTyp;
	}

	public void setTerminalgruppeTyp(TerminalGruppenType terminalgruppeTyp) {
		this.terminalgruppeTyp = terminalgruppeTyp;
	}

	@Override
	public Boolean getTerminalgruppeStatus() {
		return terminalgruppeStatus;
	}

	@Override
	public void setTerminalgruppeStatus(Boolean terminalgruppeStatus) {
		this.terminalgruppeStatus = terminalgruppeStatus;
	}

	@Override
	public Set<ITerminalgruppeBerechtigung> getTerminalgruppeBerechtigungen() {
		return terminalgruppeBerechtigungen;
	}

	// Replaces the set object, but JPA saves no link from this inverse side.
	public void setTerminalgruppeBerechtigungen(Set<ITerminalgruppeBerechtigung> terminalgruppeBerechtigungen) {
		this.terminalgruppeBerechtigungen = terminalgruppeBerechtigungen;
	}

	// Returns the field itself, so changes show on the entity.
	@Override
	public Set<ITerminalProduktzuordnung> getTerminalProduktzuordnungen() {
		return terminalProduktzuordnungen;
	}

	// Returns this object, typed as the entity.
	@Override
	public TerminalgruppeProduktzuordnung getInstance() {
		return this;
	}
}
