/*
 * Persistent action order holding the change reference, validity end, BKVP organisation and role,
 * and the terminal group, terminal and product ids. It also carries the registered authorisation,
 * the monitoring record, a sync number and a deleted flag. Its protocol entries hang off it
 * through a cascaded one-to-many list, and each entry holds the foreign key. The interface exposes
 * only the protocol list, monitoring, BKVP org id and role, and the deleted flag. All other fields
 * can only be written here.
 */
package de.lorberex.alise.db.model;

import de.lorberex.alise.db.model.terminalgruppe.TerminalgruppeID;
import de.lorberex.jaws.model.JawsEntity;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.dataaccess.model.register.BerechtigungRegistriert;
import de.lorberex.pvlight.dataaccess.model.register.IBerechtigungRegistriert;
import de.lorberex.pvlight.schema.AuftragsTypCODEType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import vdv.ka.ion._2.EFMProduktIDType;
import vdv.ka.ion._2.TerminalIDType;

/**
 * Aktionsauftrag eines BKVP (Ausgabe, Entsperrung oder Rücknahme einer Berechtigung am Terminal) mit seinem Änderungsprotokoll.
 */
@Entity
public class Aktionsauftrag extends JawsEntity implements IAktionsauftragData {

	/**
	 * Stored as the enum constant's name.
	 */
	@Enumerated(EnumType.STRING)
	private AuftragsTypCODEType auftragstyp;

	/**
	 * Primitive, so it defaults to 0 when never set and can never be stored as null.
	 */
	private long amaenderungsreferenzKvpid;

	private long amaenderungsreferenzBerechtigungnummer;

	/**
	 * Stored as a full date and time, not as a date alone.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Calendar amaktiongueltigkeitsbis;

	private long bkvpOrgId;

	private long bkvpOrgRole;

	/**
	 * Embedded key, so the order keeps the group number and PV id as its own columns rather than a
	 * foreign key to Terminalgruppe.
	 */
	@Embedded
	private TerminalgruppeID terminalGruppeId;

	/**
	 * Embedded value type, so the terminal id's parts become columns of this table.
	 */
	@Embedded
	private TerminalIDType terminalID;

	@Embedded
	private EFMProduktIDType produktId;

	@ManyToOne
	private BerechtigungRegistriert berechtigter;

	@ManyToOne
	private Monitoring monitoring;

	/**
	 * Primitive int, so the value is 0 when unset.
	 */
	private int berSynchronNummer;

	/**
	 * Kept as a column, and setting it does not remove the row or its protocol entries.
	 */
	private boolean deleted;

	@OneToMany(mappedBy = "aktionsauftrag", cascade = CascadeType.ALL)
	@OrderBy("id DESC")
	private List<AktionsAenderungsProtokoll> aktionsAenderungsProtokolls = new ArrayList<>();

	/**
	 * Returns the field itself, so changes to the list change the entity's state.
	 */
	@Override
	public List<AktionsAenderungsProtokoll> getAktionsAenderungsProtokolls() {
		return aktionsAenderungsProtokolls;
	}

	public void setAuftragstyp(AuftragsTypCODEType auftragstyp) {
		this.auftragstyp = auftragstyp;
	}

	public void setAmaenderungsreferenzKvpid(long amaenderungsreferenzKvpid) {
		this.amaenderungsreferenzKvpid = amaenderungsreferenzKvpid;
	}

	public void setAmaenderungsreferenzBerechtigungnummer(long amaenderungsreferenzBerechtigungnummer) {
		this.amaenderungsreferenzBerechtigungnummer = amaenderungsreferenzBerechtigungnummer;
	}

	public void setAmaktiongueltigkeitsbis(Calendar amaktiongueltigkeitsbis) {
		this.amaktiongueltigkeitsbis = amaktiongueltigkeitsbis;
	}

	@Override
	public long getBkvpOrgId() {
		return bkvpOrgId;
	}

	public void setBkvpOrgId(long bkvpOrgId) {
		this.bkvpOrgId = bkvpOrgId;
	}

	@Override
	public long getBkvpOrgRole() {
		return bkvpOrgRole;
	}

	public void setBkvpOrgRole(long bkvpOrgRole) {
		this.bkvpOrgRole = bkvpOrgRole;
	}

	public void setTerminalGruppeId(TerminalgruppeID terminalGruppeId) {
		this.terminalGruppeId = terminalGruppeId;
	}

	public void setTerminalID(TerminalIDType terminalID) {
		this.terminalID = terminalID;
	}

	public void setProduktId(EFMProduktIDType produktId) {
		this.produktId = produktId;
	}

	/**
	 * Any implementation other than BerechtigungRegistriert throws ClassCastException, while null
	 * passes the cast and clears the link.
	 */
	public void setBerechtigter(IBerechtigungRegistriert berechtigter) {
		this.berechtigter = (BerechtigungRegistriert) berechtigter;
	}

	@Override
	public Monitoring getMonitoring() {
		return monitoring;
	}

	public void setMonitoring(Monitoring monitoring) {
		this.monitoring = monitoring;
	}

	public void setBerSynchronNummer(int berSynchronNummer) {
		this.berSynchronNummer = berSynchronNummer;
	}

	@Override
	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
}
