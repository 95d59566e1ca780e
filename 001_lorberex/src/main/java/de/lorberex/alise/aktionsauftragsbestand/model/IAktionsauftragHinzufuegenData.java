/*
 * Contract for new-order data read by AktionsauftragHinzufuegen, which reads each getter once to
 * fill a new Aktionsauftrag and passes getAuftragstyp to the DAO. The DAO writes that type to the
 * order and to its first change-log entry. The setters let callers fill an instance before handing
 * it over.
 */
package de.lorberex.alise.aktionsauftragsbestand.model;

import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.dataaccess.model.register.IBerechtigungRegistriert;
import de.lorberex.pvlight.schema.AuftragsTypCODEType;

import java.util.Calendar;

import vdv.ka.alise._2.TerminalGruppeIDType;
import vdv.ka.ion._2.EFMProduktIDType;
import vdv.ka.ion._2.TerminalIDType;

/**
 * Daten eines neuen Aktionsauftrags für den Aktionsauftragsbestand; der Auftragstyp steht mit der Klasse fest.
 */
public interface IAktionsauftragHinzufuegenData {

	/**
	 * Has no setter: the implementations return a constant, so the type of a new order depends
	 * only on the concrete class chosen.
	 */
	AuftragsTypCODEType getAuftragstyp();

	long getAmaenderungsreferenzBerechtigungnummer();

	void setAmaenderungsreferenzBerechtigungnummer(long amaenderungsreferenzBerechtigungnummer);

	long getAmaenderungsreferenzKvpid();

	void setAmaenderungsreferenzKvpid(long amaenderungsreferenzKvpid);

	Calendar getAmaktiongueltigkeitsbis();

	void setAmaktiongueltigkeitsbis(Calendar amaktiongueltigkeitsbis);

	int getBkvpOrgId();

	void setBkvpOrgId(int bkvpOrgId);

	int getBkvpOrgRole();

	void setBkvpOrgRole(int bkvpOrgRole);

	/**
	 * Read without a null check when the order is built.
	 */
	TerminalGruppeIDType getTerminalGruppeId();

	void setTerminalGruppeId(TerminalGruppeIDType terminalGruppeId);

	TerminalIDType getTerminalID();

	void setTerminalID(TerminalIDType terminalID);

	EFMProduktIDType getProduktId();

	void setProduktId(EFMProduktIDType produktId);

	IBerechtigungRegistriert getBerechtigter();

	void setBerechtigter(IBerechtigungRegistriert berechtigter);

	Monitoring getMonitoring();

	void setMonitoring(Monitoring monitoring);

	int getBerSynchronNummer();

	void setBerSynchronNummer(int berSynchronNummer);
}
