/*
 * JPA entity for one entry of the asymmetric-key block list. It is linked many-to-one to its
 * SperrlisteKeyAsym header and holds the cycle number, the signature key bytes, the requesting
 * party's id and the end of key acceptance. It has only setters.
 */
package de.lorberex.pvlight.dataaccess.model.sperrwesen;

import de.lorberex.jaws.model.JawsEntity;

import java.util.Calendar;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Eintrag der Sperrliste der asymmetrischen Schlüssel.
 */
@Entity
public class SperrlisteKeyAsymDetails extends JawsEntity {

	/**
	 * Owning side of the link; many entries point to one header row.
	 */
	@ManyToOne
	private SperrlisteKeyAsym sperrlisteKeyAsym;

	private long zyklusNummer;

	/**
	 * The column length is raised to 4096, so key arrays larger than the provider's default length
	 * fit.
	 */
	@Column(length = 4096)
	private byte[] signaturSchluessel;

	private long sperrAntragsstellerID;

	@Temporal(TemporalType.TIMESTAMP)
	private Calendar keyAkzeptanzEnde;

	public void setSperrlisteKeyAsym(SperrlisteKeyAsym sperrlisteKeyAsym) {
		this.sperrlisteKeyAsym = sperrlisteKeyAsym;
	}

	public void setZyklusNummer(long zyklusNummer) {
		this.zyklusNummer = zyklusNummer;
	}

	public void setSignaturSchluessel(byte[] signaturSchluessel) {
		this.signaturSchluessel = signaturSchluessel;
	}

	public void setSperrAntragsstellerID(long sperrAntragsstellerID) {
		this.sperrAntragsstellerID = sperrAntragsstellerID;
	}

	public void setKeyAkzeptanzEnde(Calendar keyAkzeptanzEnde) {
		this.keyAkzeptanzEnde = keyAkzeptanzEnde;
	}
}
