/*
 * Stores one quota value per SAM ID and key version, with the transaction time it arrived with, as
 * a JPA entity. The fields are private and assigned only in the four-argument constructor, or by
 * JPA when a row is loaded.
 */
package de.lorberex.pvlight.dataaccess.model.register;

import de.lorberex.jaws.model.JawsEntity;

import java.util.Calendar;

import javax.persistence.Entity;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Vom AH übermitteltes Nutzungskontingent eines SAM für eine Schlüsselversion (TXUEBERKON).
 */
@Entity
public class SamKontingent extends JawsEntity {

	private long samId;

	private long schluesselVersion;

	private long kontingent;

	@Temporal(TemporalType.TIMESTAMP)
	private Calendar transTransaktionsZeitpunkt;

	/**
	 * A no-argument constructor so that JPA can create instances when loading rows.
	 */
	public SamKontingent() {
	}

	public SamKontingent(long samId, long schluesselVersion, long kontingent, Calendar transTransaktionsZeitpunkt) {
		this.samId = samId;
		this.schluesselVersion = schluesselVersion;
		this.kontingent = kontingent;
		this.transTransaktionsZeitpunkt = transTransaktionsZeitpunkt;
	}
}
