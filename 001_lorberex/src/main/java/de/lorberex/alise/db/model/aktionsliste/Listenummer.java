/*
 * Persistent list number whose value is also the primary key, together with a timestamp. Both are
 * set only in the constructor.
 */
package de.lorberex.alise.db.model.aktionsliste;

import java.util.Calendar;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Listennummer einer Aktionslisten-Generation; die Nummern sind fortlaufend und zugleich der Schlüssel.
 */
@Entity
public class Listenummer implements IListenummerData {

	/**
	 * The key is not generated, so the caller must supply the number before persisting. Two lists
	 * with the same number collide on the key.
	 */
	@Id
	private Long amlistenummer;

	@Temporal(TemporalType.TIMESTAMP)
	private Calendar amlistezeitstempel;

	/**
	 * No-argument constructor for JPA.
	 */
	public Listenummer() {
	}

	public Listenummer(Long amlistenummer, Calendar amlistezeitstempel) {
		this.amlistenummer = amlistenummer;
		this.amlistezeitstempel = amlistezeitstempel;
	}

	@Override
	public Long getAmlistenummer() {
		return amlistenummer;
	}

	@Override
	public Calendar getAmlistezeitstempel() {
		return amlistezeitstempel;
	}
}
