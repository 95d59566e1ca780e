/*
 * JPA entity for one entry of the symmetric-key block list, linked many-to-one to its
 * SperrlisteKeySym header. An entry records a key through its holder id, key number and key
 * version, together with the cycle number and the end of key acceptance. It has only setters.
 */
package de.lorberex.pvlight.dataaccess.model.sperrwesen;

import de.lorberex.jaws.model.JawsEntity;

import java.util.Calendar;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Eintrag der Sperrliste der symmetrischen Schlüssel.
 */
@Entity
public class SperrlisteKeySymDetails extends JawsEntity {

	/**
	 * Owning side of the link; many entries point to one header row.
	 */
	@ManyToOne
	private SperrlisteKeySym sperrlisteKeySym;

	private long zyklusNummer;

	private long schluesselinhaberId;

	private long schluesselNummer;

	private long schluesselVersion;

	@Temporal(TemporalType.TIMESTAMP)
	private Calendar keyAkzeptanzEnde;

	public void setSperrlisteKeySym(SperrlisteKeySym sperrlisteKeySym) {
		this.sperrlisteKeySym = sperrlisteKeySym;
	}

	public void setZyklusNummer(long zyklusNummer) {
		this.zyklusNummer = zyklusNummer;
	}

	public void setSchluesselinhaberId(long schluesselinhaberId) {
		this.schluesselinhaberId = schluesselinhaberId;
	}

	public void setSchluesselNummer(long schluesselNummer) {
		this.schluesselNummer = schluesselNummer;
	}

	public void setSchluesselVersion(long schluesselVersion) {
		this.schluesselVersion = schluesselVersion;
	}

	public void setKeyAkzeptanzEnde(Calendar keyAkzeptanzEnde) {
		this.keyAkzeptanzEnde = keyAkzeptanzEnde;
	}
}
