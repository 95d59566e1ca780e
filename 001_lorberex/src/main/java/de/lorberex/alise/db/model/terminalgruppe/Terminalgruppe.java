/*
 * Persistent terminal group keyed by the embedded group number and PV id, with a unique
 * description. It lists its product assignments through the inverse side of
 * TerminalgruppeProduktzuordnung's terminalgruppe link. getInstance returns this object, so the
 * interface view and the entity are the same object.
 */
package de.lorberex.alise.db.model.terminalgruppe;

import de.lorberex.jaws.model.JawsEntity;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * Terminalgruppe des PV; Terminalgruppennummer/PV-ID und Bezeichnung sind eindeutig.
 */
@Entity
@Table(uniqueConstraints = @UniqueConstraint(columnNames = { "terminalgruppennummer", "pvId" }))
public class Terminalgruppe extends JawsEntity implements ITerminalgruppe {

	// Created up front, so getTerminalGruppeId never returns null on a new object, and
	// TXAMKTWrapper sets its fields directly. The embedded column names are the ones listed in the
	// table's unique constraint.
	@Embedded
	private TerminalgruppeID terminalGruppeId = new TerminalgruppeID();

	// Unique and not null, so two groups cannot share a description, and saving without one fails.
	@Column(unique = true, nullable = false)
	private String bezeichnung;

	private String zusatzinfo;

	// Inverse side without cascade: adding here neither saves an assignment nor links it; the
	// assignment's terminalgruppe field does that.
	@OneToMany(mappedBy = "terminalgruppe", targetEntity = TerminalgruppeProduktzuordnung.class)
	private Set<ITerminalgruppeProduktzuordnung> terminalgruppeProduktzuordnungen = new HashSet<>();

	@Override
	public TerminalgruppeID getTerminalGruppeId() {
		return terminalGruppeId;
	}

	@Override
	public String getBezeichnung() {
		return bezeichnung;
	}

	public void setBezeichnung(String bezeichnung) {
		this.bezeichnung = bezeichnung;
	}

	@Override
	public String getZusatzinfo() {
		return zusatzinfo;
	}

	public void setZusatzinfo(String zusatzinfo) {
		this.zusatzinfo = zusatzinfo;
	}

	@Override
	public Set<ITerminalgruppeProduktzuordnung> getTerminalgruppeProduktzuordnungen() {
		return terminalgruppeProduktzuordnungen;
	}

	// Returns this object, typed as the entity.
	@Override
	public Terminalgruppe getInstance() {
		return this;
	}
}
