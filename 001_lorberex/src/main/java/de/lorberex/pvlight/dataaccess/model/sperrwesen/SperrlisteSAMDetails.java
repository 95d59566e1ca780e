/*
 * JPA entity for one SAM block-list entry: a SAM id and sequence number within a cycle, linked
 * many-to-one to its SperrlisteSAM header.
 */
package de.lorberex.pvlight.dataaccess.model.sperrwesen;

import de.lorberex.jaws.model.JawsEntity;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;

/**
 * Eintrag der Sperrliste der SAM.
 */
@Entity
public class SperrlisteSAMDetails extends JawsEntity {

	@ManyToOne
	private SperrlisteSAM sperrlisteSam;

	private long zyklusNummer;

	private long samId;

	private long samSequenzNummer;

	public void setSperrlisteSam(SperrlisteSAM sperrlisteSam) {
		this.sperrlisteSam = sperrlisteSam;
	}

	/**
	 * The setter is named setZyklusnummer, so as a bean property it is zyklusnummer, not
	 * zyklusNummer like the field.
	 */
	public void setZyklusnummer(long zyklusNummer) {
		this.zyklusNummer = zyklusNummer;
	}

	public void setSamId(long samId) {
		this.samId = samId;
	}

	public void setSamSequenzNummer(long samSequenzNummer) {
		this.samSequenzNummer = samSequenzNummer;
	}
}
