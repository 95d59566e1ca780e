/*
 * Entity for one entry in the control register: a TXEBER-type record embedded as columns, tied to
 * its KontrolldatenKopf and to a Monitoring entry, with a log time, a log sequence number and a
 * flag that shows whether sending has happened.
 */
package de.lorberex.pvlight.dataaccess.model.register;

import de.lorberex.jaws.model.JawsEntity;
import de.lorberex.pvlight.dataaccess.model.Monitoring;

import java.util.Calendar;

import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Eintrag im Kontrollregister: eine TXEBER/TXESTBER zu einem {@link KontrolldatenKopf}.
 */
@Entity
public class Kontrolldaten extends JawsEntity {

	@ManyToOne
	private KontrolldatenKopf kopf;

	@ManyToOne
	private Monitoring monitoring;

	@Embedded
	private TXEBERTypeReg txEber;

	private boolean txEberTyp;

	@Temporal(TemporalType.TIMESTAMP)
	private Calendar logTransaktionsZeitpunkt;

	/**
	 * Boxed, so null is allowed here, unlike the two boolean flags, which default to false.
	 */
	private Integer berLogSeqNummer;

	private boolean versendungErfolgt;

	/**
	 * Package-private, so the link to the head can be set only from code in this package.
	 */
	void setKopf(KontrolldatenKopf kopf) {
		this.kopf = kopf;
	}

	public Monitoring getMonitoring() {
		return monitoring;
	}

	public void setMonitoring(Monitoring monitoring) {
		this.monitoring = monitoring;
	}

	public void setTxEber(TXEBERTypeReg txEber) {
		this.txEber = txEber;
	}

	public void setTxEberTyp(boolean txEberTyp) {
		this.txEberTyp = txEberTyp;
	}

	public void setLogTransaktionsZeitpunkt(Calendar logTransaktionsZeitpunkt) {
		this.logTransaktionsZeitpunkt = logTransaktionsZeitpunkt;
	}

	public void setBerLogSeqNummer(Integer berLogSeqNummer) {
		this.berLogSeqNummer = berLogSeqNummer;
	}

	public void setVersendungErfolgt(boolean versendungErfolgt) {
		this.versendungErfolgt = versendungErfolgt;
	}
}
