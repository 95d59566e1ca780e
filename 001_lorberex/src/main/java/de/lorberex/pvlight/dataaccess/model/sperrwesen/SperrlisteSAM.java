/*
 * JPA header entity for the SAM block list of one cycle, holding only its date and cycle number.
 * SperrlisteSAMDetails rows reference it.
 */
package de.lorberex.pvlight.dataaccess.model.sperrwesen;

import de.lorberex.jaws.model.JawsEntity;

import java.util.Calendar;

import javax.persistence.Entity;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Hauptsperrliste der SAM eines Zyklus.
 */
@Entity
public class SperrlisteSAM extends JawsEntity {

	@Temporal(TemporalType.TIMESTAMP)
	private Calendar datum;

	private long zyklusNummer;

	public void setDatum(Calendar datum) {
		this.datum = datum;
	}

	public void setZyklusNummer(long zyklusNummer) {
		this.zyklusNummer = zyklusNummer;
	}
}
