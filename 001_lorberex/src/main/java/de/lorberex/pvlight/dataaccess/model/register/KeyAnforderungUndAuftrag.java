/*
 * Mapped superclass for blocking requests and orders on keys. It has no table of its own, so each
 * entity subclass, such as AsymKeyAnforderungUndAuftrag, gets these columns in its own table. It
 * records when and by whom a request arrived, which action it asks for, whether and when it was
 * handled, and the sequence number and code of the resulting message.
 */
package de.lorberex.pvlight.dataaccess.model.register;

import de.lorberex.jaws.model.JawsEntity;

import java.util.Date;

import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Sperranforderung oder Sperrauftrag zu einem Schlüssel, mit der zugehörigen Mitteilung.
 */
@MappedSuperclass
public abstract class KeyAnforderungUndAuftrag extends JawsEntity {

	@Temporal(TemporalType.TIMESTAMP)
	private Date datum;

	/**
	 * This is the value that findByTransSequenzNummer compares against; it is boxed, so it can be
	 * null, and a null value never matches in the lookup of AsymKey.
	 */
	private Long transSequenznummer;

	private Long transsenderid;

	private Integer transsenderrolle;

	private Integer sperrgrund;

	/** 1 Sperr- bzw. Sperrfreigabeauftrag, 3 Sperranforderung, 4 Sperraufhebungsanforderung */
	private Integer aktion;

	/** 0 offen, 1 bearbeitet */
	private int bearbeitungsstatus;

	/**
	 * Time of handling; it is set apart from bearbeitungsstatus, so changing one leaves the other
	 * as it was.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date bearbeitung;

	/**
	 * Boxed like transSequenznummer, whereas mitteilungCode is a primitive that defaults to 0 when
	 * it has not been set.
	 */
	private Long mitteilungTransSequenznummer;

	private int mitteilungCode;

	public void setDatum(Date datum) {
		this.datum = datum;
	}

	public Long getTransSequenznummer() {
		return transSequenznummer;
	}

	public void setTransSequenznummer(Long transSequenznummer) {
		this.transSequenznummer = transSequenznummer;
	}

	public Long getTranssenderid() {
		return transsenderid;
	}

	public void setTranssenderid(Long transsenderid) {
		this.transsenderid = transsenderid;
	}

	public Integer getTranssenderrolle() {
		return transsenderrolle;
	}

	public void setTranssenderrolle(Integer transsenderrolle) {
		this.transsenderrolle = transsenderrolle;
	}

	public Integer getSperrgrund() {
		return sperrgrund;
	}

	public void setSperrgrund(Integer sperrgrund) {
		this.sperrgrund = sperrgrund;
	}

	public Integer getAktion() {
		return aktion;
	}

	public void setAktion(Integer aktion) {
		this.aktion = aktion;
	}

	public int getBearbeitungsstatus() {
		return bearbeitungsstatus;
	}

	public void setBearbeitungsstatus(int bearbeitungsstatus) {
		this.bearbeitungsstatus = bearbeitungsstatus;
	}

	public void setBearbeitung(Date bearbeitung) {
		this.bearbeitung = bearbeitung;
	}

	public void setMitteilungTransSequenznummer(Long mitteilungTransSequenznummer) {
		this.mitteilungTransSequenznummer = mitteilungTransSequenznummer;
	}

	public int getMitteilungCode() {
		return mitteilungCode;
	}

	public void setMitteilungCode(int mitteilungCode) {
		this.mitteilungCode = mitteilungCode;
	}
}
