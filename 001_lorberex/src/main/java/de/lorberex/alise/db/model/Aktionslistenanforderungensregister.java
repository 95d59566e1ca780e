/*
 * Persistent record of one request for an action list. It holds the list requested, the receiver's
 * name, the time of the transaction and the send order with its type. It has setters only, so it
 * is written and not read through this class.
 */
package de.lorberex.alise.db.model;

import de.lorberex.alise.db.model.aktionsliste.Aktionsliste;
import de.lorberex.jaws.model.JawsEntity;

import java.util.Calendar;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Register der Anforderungen von Aktionslisten (TXAS/TXASAMDL) durch die AKVPs.
 */
@Entity
public class Aktionslistenanforderungensregister extends JawsEntity {

	/**
	 * Each record must point to an existing Aktionsliste.
	 */
	@ManyToOne(optional = false)
	private Aktionsliste aktionslisteid;

	private String empfaengerbezeichnung;

	/**
	 * Stored as a date with time.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Calendar transaktionszeitpunkt;

	/**
	 * Boxed, so the send order may be stored as null.
	 */
	private Long transsendeauftrag;

	/**
	 * Primitive, unlike transsendeauftrag, so it is 0 when not set and never null.
	 */
	private long transsendeauftragstyp;

	public void setAktionslisteid(Aktionsliste aktionslisteid) {
		this.aktionslisteid = aktionslisteid;
	}

	public void setEmpfaengerbezeichnung(String empfaengerbezeichnung) {
		this.empfaengerbezeichnung = empfaengerbezeichnung;
	}

	public void setTransaktionszeitpunkt(Calendar transaktionszeitpunkt) {
		this.transaktionszeitpunkt = transaktionszeitpunkt;
	}

	public void setTranssendeauftrag(Long transsendeauftrag) {
		this.transsendeauftrag = transsendeauftrag;
	}

	public void setTranssendeauftragstyp(long transsendeauftragstyp) {
		this.transsendeauftragstyp = transsendeauftragstyp;
	}
}
