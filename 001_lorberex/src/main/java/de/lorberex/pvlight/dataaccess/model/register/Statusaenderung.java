/*
 * Records one status change of a registered entitlement as a JPA entity, linked to the
 * BerechtigungRegistriert it concerns and to the Monitoring entry of the triggering transaction.
 * It stores the new status, the synchronisation and log sequence numbers, and two separate
 * timestamps: the change time and the log transaction time.
 */
package de.lorberex.pvlight.dataaccess.model.register;

import de.lorberex.jaws.model.JawsEntity;
import de.lorberex.pvlight.dataaccess.model.Monitoring;

import java.util.Calendar;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Statusänderung einer registrierten Berechtigung, ausgelöst durch die Transaktion im Monitoring.
 */
@Entity
public class Statusaenderung extends JawsEntity {

	@ManyToOne
	private BerechtigungRegistriert berechtigung;

	@ManyToOne
	private Monitoring monitoring;

	/**
	 * An Integer, so a missing status stays null, while both sequence numbers are primitives that
	 * default to 0.
	 */
	private Integer berStatus;

	private int berSynchronNummer;

	private int berLogSeqNummer;

	@Temporal(TemporalType.TIMESTAMP)
	private Calendar aenderungszeitpunkt;

	@Temporal(TemporalType.TIMESTAMP)
	private Calendar logTransaktionsZeitpunkt;

	/**
	 * Accepts the interface but casts to BerechtigungRegistriert, the type the mapping needs; any
	 * other IBerechtigungRegistriert implementation throws ClassCastException here, while null
	 * passes through and clears the link.
	 */
	public void setBerechtigung(IBerechtigungRegistriert berechtigung) {
		this.berechtigung = (BerechtigungRegistriert) berechtigung;
	}

	public void setMonitoring(Monitoring monitoring) {
		this.monitoring = monitoring;
	}

	public Integer getBerStatus() {
		return berStatus;
	}

	public void setBerStatus(Integer berStatus) {
		this.berStatus = berStatus;
	}

	public int getBerSynchronNummer() {
		return berSynchronNummer;
	}

	public void setBerSynchronNummer(int berSynchronNummer) {
		this.berSynchronNummer = berSynchronNummer;
	}

	public int getBerLogSeqNummer() {
		return berLogSeqNummer;
	}

	public void setBerLogSeqNummer(int berLogSeqNummer) {
		this.berLogSeqNummer = berLogSeqNummer;
	}

	public Calendar getAenderungszeitpunkt() {
		return aenderungszeitpunkt;
	}

	public void setAenderungszeitpunkt(Calendar aenderungszeitpunkt) {
		this.aenderungszeitpunkt = aenderungszeitpunkt;
	}

	public Calendar getLogTransaktionsZeitpunkt() {
		return logTransaktionsZeitpunkt;
	}

	public void setLogTransaktionsZeitpunkt(Calendar logTransaktionsZeitpunkt) {
		this.logTransaktionsZeitpunkt = logTransaktionsZeitpunkt;
	}
}
