/*
 * JPA entity for one entry of a user-media block list, linked many-to-one to its SperrlisteNM
 * header. An entry names an entitlement by kvpId, berNummer and berSynchronNummer, and adds a
 * block mode and a date. It also carries its own cycle number and list type.
 */
package de.lorberex.pvlight.dataaccess.model.sperrwesen;

import de.lorberex.jaws.model.JawsEntity;

import java.util.Calendar;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Eintrag einer Nutzermedien-Sperrliste (Gesamt- oder Differenzliste).
 */
@Entity
public class SperrlisteNMDetails extends JawsEntity {

	@ManyToOne
	private SperrlisteNM sperrlisteNm;

	/**
	 * These are set separately from the header's cycle number and list type; nothing in this class
	 * keeps them equal to the header's values.
	 */
	private long zyklusNummer;

	/**
	 * Stored by constant name, like the header's list type.
	 */
	@Enumerated(EnumType.STRING)
	private NutzermedienListentyp listentyp;

	private long kvpId;

	private long berNummer;

	private int berSynchronNummer;

	private long sperrmodus;

	@Temporal(TemporalType.TIMESTAMP)
	private Calendar datum;

	public void setSperrlisteNm(SperrlisteNM sperrlisteNm) {
		this.sperrlisteNm = sperrlisteNm;
	}

	public void setZyklusNummer(long zyklusNummer) {
		this.zyklusNummer = zyklusNummer;
	}

	public void setListentyp(NutzermedienListentyp listentyp) {
		this.listentyp = listentyp;
	}

	public void setKvpId(long kvpId) {
		this.kvpId = kvpId;
	}

	public void setBerNummer(long berNummer) {
		this.berNummer = berNummer;
	}

	public void setBerSynchronNummer(int berSynchronNummer) {
		this.berSynchronNummer = berSynchronNummer;
	}

	public void setSperrmodus(long sperrmodus) {
		this.sperrmodus = sperrmodus;
	}

	public void setDatum(Calendar datum) {
		this.datum = datum;
	}
}
