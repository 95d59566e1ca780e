/*
 * JPA header entity for a user-media block list of one cycle. It records the list's date, its
 * cycle number and whether it is a full list or a difference list. SperrlisteNMDetails rows
 * reference it.
 */
package de.lorberex.pvlight.dataaccess.model.sperrwesen;

import de.lorberex.jaws.model.JawsEntity;

import java.util.Calendar;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Hauptsperrliste der Nutzermedien (Gesamt- oder Differenzliste) eines Zyklus.
 */
@Entity
public class SperrlisteNM extends JawsEntity {

	@Temporal(TemporalType.TIMESTAMP)
	private Calendar datum;

	private long zyklusNummer;

	@Enumerated(EnumType.STRING)
	private NutzermedienListentyp listentyp;

	public void setDatum(Calendar datum) {
		this.datum = datum;
	}

	public void setListentyp(NutzermedienListentyp listentyp) {
		this.listentyp = listentyp;
	}

	/**
	 * This is the only getter in the sperrwesen entities shown, so the cycle number is the one
	 * value callers read back from a header.
	 */
	public long getZyklusNummer() {
		return zyklusNummer;
	}

	public void setZyklusNummer(long zyklusNummer) {
		this.zyklusNummer = zyklusNummer;
	}
}
