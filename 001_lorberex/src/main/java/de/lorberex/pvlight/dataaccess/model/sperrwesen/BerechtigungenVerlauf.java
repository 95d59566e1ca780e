/*
 * Records one step in the history of block and unblock requests for an entitlement as a JPA
 * entity. It stores the registered entitlement it belongs to, the KVP ID and entitlement number,
 * the request date and sequence number, the action and its reason, the notification code and
 * sequence number that came back, and a processing time and status.
 */
package de.lorberex.pvlight.dataaccess.model.sperrwesen;

import de.lorberex.jaws.model.JawsEntity;
import de.lorberex.pvlight.dataaccess.model.register.BerechtigungRegistriert;
import de.lorberex.pvlight.dataaccess.model.register.IBerechtigungRegistriert;

import java.util.Calendar;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Verlauf der Sperr- und Sperraufhebungsanforderungen einer Berechtigung mit der Mitteilung des KOSE.
 */
@Entity
public class BerechtigungenVerlauf extends JawsEntity {

	/**
	 * Several history rows can refer to the same registered entitlement.
	 */
	@ManyToOne
	private BerechtigungRegistriert berechtigungsRegister;

	/**
	 * The KVP ID and entitlement number are kept as plain columns in addition to the link above.
	 */
	private long kvpId;

	private long berNummer;

	@Temporal(TemporalType.TIMESTAMP)
	private Calendar datum;

	/**
	 * A Long, so a request without a sequence number stores null.
	 */
	private Long transSequenznummer;

	/** 1 Sperrung, 2 Sperraufhebung */
	private int aktion;

	private int sperrUndSperrAufhebungsGrund;

	/**
	 * Nullable, whereas mitteilungCode is a primitive and stores 0 when not set.
	 */
	private Long mitteilungTransequenznummer;

	private int mitteilungCode;

	/**
	 * A timestamp column that stays null until a processing time is set.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Calendar bearbeitung;

	/** 0 offen, 1 bearbeitet */
	private short bearbeitungsstatus;

	/**
	 * Casts to BerechtigungRegistriert, the mapped type, so any other IBerechtigungRegistriert
	 * implementation throws ClassCastException, while null clears the link.
	 */
	public void setBerechtigungsRegister(IBerechtigungRegistriert berechtigungsRegister) {
		this.berechtigungsRegister = (BerechtigungRegistriert) berechtigungsRegister;
	}

	public void setKvpId(long kvpId) {
		this.kvpId = kvpId;
	}

	public void setBerNummer(long berNummer) {
		this.berNummer = berNummer;
	}

	public void setDatum(Calendar datum) {
		this.datum = datum;
	}

	public void setTransSequenznummer(Long transSequenznummer) {
		this.transSequenznummer = transSequenznummer;
	}

	public int getAktion() {
		return aktion;
	}

	public void setAktion(int aktion) {
		this.aktion = aktion;
	}

	public int getSperrUndSperrAufhebungsGrund() {
		return sperrUndSperrAufhebungsGrund;
	}

	public void setSperrUndSperrAufhebungsGrund(int sperrUndSperrAufhebungsGrund) {
		this.sperrUndSperrAufhebungsGrund = sperrUndSperrAufhebungsGrund;
	}

	public void setMitteilungTransequenznummer(Long mitteilungTransequenznummer) {
		this.mitteilungTransequenznummer = mitteilungTransequenznummer;
	}

	public int getMitteilungCode() {
		return mitteilungCode;
	}

	public void setMitteilungCode(int mitteilungCode) {
		this.mitteilungCode = mitteilungCode;
	}

	public void setBearbeitung(Calendar bearbeitung) {
		this.bearbeitung = bearbeitung;
	}

	public void setBearbeitungsstatus(short bearbeitungsstatus) {
		this.bearbeitungsstatus = bearbeitungsstatus;
	}
}
