/*
 * Holds the raw trip transaction bytes, taken from either a TXEBER or a TXESTBER message, in a LOB
 * column named fahrttransaktion within the embedding entity's table.
 */
package de.lorberex.pvlight.dataaccess.model.register;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Lob;

import vdv.ka.kvp_dl_pv._2.TXEBERType;
import vdv.ka.statber._1.TXESTBERType;

/**
 * Im Kontrollregister abgelegte Fahrttransaktion einer TXEBER bzw. TXESTBER.
 */
@Embeddable
public class TXEBERTypeReg {

	@Lob
	@Column(name = "fahrttransaktion")
	private byte[] fahrttransaktion;

	/**
	 * A protected no-argument constructor for JPA.
	 */
	protected TXEBERTypeReg() {
	}

	public TXEBERTypeReg(TXEBERType txEber) {
		this.fahrttransaktion = txEber.getFahrttransaktion().getTransaktionsdaten();
	}

	public TXEBERTypeReg(TXESTBERType txEstber) {
		this.fahrttransaktion = txEstber.getFahrttransaktion().getTransaktionsdaten();
	}
}
