/*
 * Embeddable value holding an authorization number, a KVP ID and a validity period as four columns
 * of the owning table, named with a hilf prefix instead of the field names. Monitoring embeds one
 * and gives each new entry a fresh instance, so both numbers read 0 and both dates null until set.
 */
package de.lorberex.pvlight.dataaccess.model;

import java.io.Serializable;
import java.util.Calendar;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Hilfsdaten einer Berechtigung (Nummer, KVP, Gueltigkeit) fuer Abfragen auf Monitoring und Registern.
 */
@Embeddable
public class BerHilfsID implements Serializable {

	private static final long serialVersionUID = 1L;

	@Column(name = "hilfBerechtigungsNr")
	private int berechtigungsNr;

	@Column(name = "hilfKvpId")
	private int kvpId;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "hilfGueltigkeitsbeginn")
	private Calendar gueltigkeitsbeginn;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "hilfGueltigkeitsende")
	private Calendar gueltigkeitsende;

	public int getBerechtigungsNr() {
		return berechtigungsNr;
	}

	public void setBerechtigungsNr(int berechtigungsNr) {
		this.berechtigungsNr = berechtigungsNr;
	}

	public int getKvpId() {
		return kvpId;
	}

	public void setKvpId(int kvpId) {
		this.kvpId = kvpId;
	}

	public Calendar getGueltigkeitsbeginn() {
		return gueltigkeitsbeginn;
	}

	public void setGueltigkeitsbeginn(Calendar gueltigkeitsbeginn) {
		this.gueltigkeitsbeginn = gueltigkeitsbeginn;
	}

	public Calendar getGueltigkeitsende() {
		return gueltigkeitsende;
	}

	public void setGueltigkeitsende(Calendar gueltigkeitsende) {
		this.gueltigkeitsende = gueltigkeitsende;
	}
}
