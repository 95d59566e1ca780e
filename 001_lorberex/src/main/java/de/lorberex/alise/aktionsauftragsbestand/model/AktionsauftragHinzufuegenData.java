/*
 * Mutable holder of every field of a new order except its type; subclasses fix the type by
 * overriding getAuftragstyp. AktionsauftragHinzufuegen copies each field one-to-one onto a new
 * Aktionsauftrag before the DAO persists it. Nothing is validated here: unset numbers stay 0 and
 * unset references stay null.
 */
package de.lorberex.alise.aktionsauftragsbestand.model;

import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.dataaccess.model.register.IBerechtigungRegistriert;

import java.util.Calendar;

import vdv.ka.alise._2.TerminalGruppeIDType;
import vdv.ka.ion._2.EFMProduktIDType;
import vdv.ka.ion._2.TerminalIDType;

/**
 * Gemeinsame Daten der neuen Aktionsaufträge; die Unterklassen legen den Auftragstyp fest.
 */
public abstract class AktionsauftragHinzufuegenData implements IAktionsauftragHinzufuegenData {

	/**
	 * Both change-reference values are copied unchanged onto the stored order; this class does not
	 * check them.
	 */
	private long amaenderungsreferenzBerechtigungnummer;

	private long amaenderungsreferenzKvpid;

	private Calendar amaktiongueltigkeitsbis;

	/**
	 * Copied onto the order as is, like bkvpOrgRole below.
	 */
	private int bkvpOrgId;

	private int bkvpOrgRole;

	/**
	 * Must be set before the data reaches AktionsauftragHinzufuegen, which reads its group number
	 * and PV ID without a null check to build a TerminalgruppeID.
	 */
	private TerminalGruppeIDType terminalGruppeId;

	private TerminalIDType terminalID;

	private EFMProduktIDType produktId;

	private IBerechtigungRegistriert berechtigter;

	/**
	 * Stored on the order; the DAO finds orders by the berechtigungID inside it, and the list job
	 * serialises its request object into the action lists.
	 */
	private Monitoring monitoring;

	/**
	 * Matched exactly by AktionsauftragDao.findByBerechtigung, so a lookup via TXIDENTAMCriteria
	 * must carry the same number to find this order.
	 */
	private int berSynchronNummer;

	@Override
	public long getAmaenderungsreferenzBerechtigungnummer() {
		return amaenderungsreferenzBerechtigungnummer;
	}

	@Override
	public void setAmaenderungsreferenzBerechtigungnummer(long amaenderungsreferenzBerechtigungnummer) {
		this.amaenderungsreferenzBerechtigungnummer = amaenderungsreferenzBerechtigungnummer;
	}

	@Override
	public long getAmaenderungsreferenzKvpid() {
		return amaenderungsreferenzKvpid;
	}

	@Override
	public void setAmaenderungsreferenzKvpid(long amaenderungsreferenzKvpid) {
		this.amaenderungsreferenzKvpid = amaenderungsreferenzKvpid;
	}

	@Override
	public Calendar getAmaktiongueltigkeitsbis() {
		return amaktiongueltigkeitsbis;
	}

	@Override
	public void setAmaktiongueltigkeitsbis(Calendar amaktiongueltigkeitsbis) {
		this.amaktiongueltigkeitsbis = amaktiongueltigkeitsbis;
	}

	@Override
	public int getBkvpOrgId() {
		return bkvpOrgId;
	}

	@Override
	public void setBkvpOrgId(int bkvpOrgId) {
		this.bkvpOrgId = bkvpOrgId;
	}

	@Override
	public int getBkvpOrgRole() {
		return bkvpOrgRole;
	}

	@Override
	public void setBkvpOrgRole(int bkvpOrgRole) {
		this.bkvpOrgRole = bkvpOrgRole;
	}

	@Override
	public TerminalGruppeIDType getTerminalGruppeId() {
		return terminalGruppeId;
	}

	@Override
	public void setTerminalGruppeId(TerminalGruppeIDType terminalGruppeId) {
		this.terminalGruppeId = terminalGruppeId;
	}

	@Override
	public TerminalIDType getTerminalID() {
		return terminalID;
	}

	@Override
	public void setTerminalID(TerminalIDType terminalID) {
		this.terminalID = terminalID;
	}

	@Override
	public EFMProduktIDType getProduktId() {
		return produktId;
	}

	@Override
	public void setProduktId(EFMProduktIDType produktId) {
		this.produktId = produktId;
	}

	@Override
	public IBerechtigungRegistriert getBerechtigter() {
		return berechtigter;
	}

	@Override
	public void setBerechtigter(IBerechtigungRegistriert berechtigter) {
		this.berechtigter = berechtigter;
	}

	@Override
	public Monitoring getMonitoring() {
		return monitoring;
	}

	@Override
	public void setMonitoring(Monitoring monitoring) {
		this.monitoring = monitoring;
	}

	@Override
	public int getBerSynchronNummer() {
		return berSynchronNummer;
	}

	@Override
	public void setBerSynchronNummer(int berSynchronNummer) {
		this.berSynchronNummer = berSynchronNummer;
	}
}
