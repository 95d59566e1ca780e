/*
 * JPA entity for one recorded message with a code, a reference, free text and a timestamp; its
 * generated id comes from JawsEntity. The class has only setters, so it is written through this
 * class but not read back.
 */
package de.lorberex.jaws.model.meldewesen;

import de.lorberex.jaws.model.JawsEntity;

import java.util.Calendar;

import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Meldung des Meldewesens: Code, Referenz (Monitoring-Id) und Information.
 */
@Entity
public class Meldung extends JawsEntity {

	private static final long serialVersionUID = 1L;

	private int code;

	private String referenz;

	@Lob
	private String information;

	@Temporal(TemporalType.TIMESTAMP)
	private Calendar zeitpunkt;

	public void setCode(int code) {
		this.code = code;
	}

	public void setReferenz(String referenz) {
		this.referenz = referenz;
	}

	public void setInformation(String information) {
		this.information = information;
	}

	public void setZeitpunkt(Calendar zeitpunkt) {
		this.zeitpunkt = zeitpunkt;
	}
}
