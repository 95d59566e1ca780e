/*
 * Lookup entity for one web-service fault, keyed by its code, with a VX code, a SOAP fault text
 * and links to a message configuration and a TXA reference.
 */
package de.lorberex.pvlight.dataaccess.model;

import de.lorberex.jaws.model.meldewesen.MeldungKonfig;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/**
 * Fehler der Webservice-Verarbeitung mit VX-Code, SOAP-Fehlertext, Meldung und TXA-Verweis.
 */
@Entity
public class WsFault {

	/**
	 * There is no generated value, so each code must already be set in the stored data.
	 */
	@Id
	private Integer code;

	private String name;

	/**
	 * Fault texts longer than 1000 characters do not fit this column.
	 */
	@Column(length = 1000)
	private String faultMessage;

	private int vxCode;

	@ManyToOne
	private MeldungKonfig meldungKonfig;

	@ManyToOne
	private TXAVerweise txaVerweis;

	public Integer getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getFaultMessage() {
		return faultMessage;
	}

	public int getVxCode() {
		return vxCode;
	}

	public MeldungKonfig getMeldungKonfig() {
		return meldungKonfig;
	}

	public TXAVerweise getTxaVerweis() {
		return txaVerweis;
	}
}
