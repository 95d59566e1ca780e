/*
 * JPA entity for one daily counter row. It records how many transactions of one name went in one
 * direction for one sender organisation on one date. Values are set only through the public
 * constructor, since the class has no setters.
 */
package de.lorberex.pvlight.dataaccess.model.statistik;

import de.lorberex.jaws.model.JawsEntity;
import de.lorberex.pvlight.dataaccess.model.Monitoring;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Tagesstatistik des Monitorings: Anzahl der ein- bzw. ausgehenden Transaktionen
 * je Transaktionsname und Organisation des Senders.
 */
@Entity
public class Statistik extends JawsEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * DATE keeps only the day, so any time-of-day part of the passed Date is not stored.
	 */
	@Temporal(TemporalType.DATE)
	private Date datum;

	@Enumerated(EnumType.STRING)
	private Monitoring.Richtung richtung;

	private String transactionName;

	private long organisationsID;

	private long anzahl;

	/**
	 * No-argument constructor for the JPA provider; it is protected, so application code must use
	 * the full constructor.
	 */
	protected Statistik() {
	}

	public Statistik(Date datum, Monitoring.Richtung richtung, String transactionName, long organisationsID, long anzahl) {
		this.datum = datum;
		this.richtung = richtung;
		this.transactionName = transactionName;
		this.organisationsID = organisationsID;
		this.anzahl = anzahl;
	}
}
