/*
 * JPA entity for one currently blocked entitlement. It has the same identifying fields and block
 * mode as a list entry, but no header link, cycle number or date. It has only setters.
 */
package de.lorberex.pvlight.dataaccess.model.sperrwesen;

import de.lorberex.jaws.model.JawsEntity;

import javax.persistence.Entity;

/**
 * Aktuell gesperrte Berechtigung laut Nutzermedien-Gesamtsperrliste und den folgenden Differenzlisten.
 */
@Entity
public class SperrlisteNMGesamt extends JawsEntity {

	private long kvpId;

	private long berNummer;

	private int berSynchronNummer;

	private long sperrmodus;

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
}
