/*
 * JPA entity for one per-organisation report of a cycle: the organisation, its role, the cycle
 * number and date, plus one flag per list kind. It has only setters. Each flag is a separate
 * primitive column.
 */
package de.lorberex.pvlight.dataaccess.model.sperrwesen;

import de.lorberex.jaws.model.JawsEntity;

import java.util.Calendar;

import javax.persistence.Entity;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Vom KOSE gemeldete Sperrinformation zu einer Organisation: welche Sperrlisten eines Zyklus ihr fehlen (TXSInfOrg).
 */
@Entity
public class SperrinformationenOrganisationen extends JawsEntity {

	private long organisationsID;

	private long rolle;

	private long zyklusNummer;

	@Temporal(TemporalType.TIMESTAMP)
	private Calendar zyklusDatum;

	/**
	 * These six flags default to false, so a report that never calls a flag's setter stores false
	 * rather than null.
	 */
	private boolean asymkey;

	private boolean nm;

	private boolean org;

	private boolean sam;

	private boolean snw;

	private boolean symkey;

	public void setOrganisationsID(long organisationsID) {
		this.organisationsID = organisationsID;
	}

	public void setRolle(long rolle) {
		this.rolle = rolle;
	}

	public void setZyklusNummer(long zyklusNummer) {
		this.zyklusNummer = zyklusNummer;
	}

	public void setZyklusDatum(Calendar zyklusDatum) {
		this.zyklusDatum = zyklusDatum;
	}

	public void setAsymkey(boolean asymkey) {
		this.asymkey = asymkey;
	}

	public void setNm(boolean nm) {
		this.nm = nm;
	}

	public void setOrg(boolean org) {
		this.org = org;
	}

	public void setSam(boolean sam) {
		this.sam = sam;
	}

	public void setSnw(boolean snw) {
		this.snw = snw;
	}

	public void setSymkey(boolean symkey) {
		this.symkey = symkey;
	}
}
