/*
 * JPA entity for one report about an organisation's entitlements: when it arrived, which
 * organisation, how many blocks it has and whether it is on the block list. It has only setters,
 * so it is filled in and persisted, not read back through this class.
 */
package de.lorberex.pvlight.dataaccess.model.sperrwesen;

import de.lorberex.jaws.model.JawsEntity;

import java.util.Calendar;

import javax.persistence.Entity;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Vom KOSE gemeldete Sperrinformation zu den Berechtigungen einer Organisation (TXSInfBer).
 */
@Entity
public class SperrinformationenBerechtigungen extends JawsEntity {

	@Temporal(TemporalType.TIMESTAMP)
	private Calendar transaktionszeitpunkt;

	private long organisationsID;

	private int anzahlSperren;

	/**
	 * Boxed, so this column can hold null, while the primitive fields default to 0.
	 */
	private Boolean aufSperrliste;

	public void setTransaktionszeitpunkt(Calendar transaktionszeitpunkt) {
		this.transaktionszeitpunkt = transaktionszeitpunkt;
	}

	public void setOrganisationsID(long organisationsID) {
		this.organisationsID = organisationsID;
	}

	public void setAnzahlSperren(int anzahlSperren) {
		this.anzahlSperren = anzahlSperren;
	}

	public void setAufSperrliste(Boolean aufSperrliste) {
		this.aufSperrliste = aufSperrliste;
	}
}
