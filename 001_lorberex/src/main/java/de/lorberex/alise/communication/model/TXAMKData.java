/*
 * Mutable carrier for the TXAMK values shared by all recipients; only three of its getters belong
 * to ITXAMKData, and the others are reached through the class itself.
 */
package de.lorberex.alise.communication.model;

import java.util.Calendar;

/**
 * Versanddaten eines TXAMK; Dozer überträgt sie nach Eigenschaftsnamen in die TXAMKType130 und zurück.
 */
public class TXAMKData implements ITXAMKData {

	private Calendar amAktLZeitpunkt;

	private Calendar amAktDLZeitpunkt;

	/** 0 Status, 1 Typ, 2 Berechtigung neu, 3 Berechtigung entfernt, 4 Bezeichnung/Zusatzinfo geändert */
	private Long amKonfigurationTyp;

	/**
	 * A Boolean, so it stays null when never set.
	 */
	private Boolean amTerminalGruppeStatus;

	private Boolean amProduktStatus;

	/** Wert von TerminalGruppenType */
	private Long amTerminalGruppeTyp;

	/**
	 * Only the two times are required up front; configuration type, group status, product status
	 * and group type stay null until set.
	 */
	public TXAMKData(Calendar amAktLZeitpunkt, Calendar amAktDLZeitpunkt) {
		this.amAktLZeitpunkt = amAktLZeitpunkt;
		this.amAktDLZeitpunkt = amAktDLZeitpunkt;
	}

	@Override
	public Calendar getAmAktLZeitpunkt() {
		return amAktLZeitpunkt;
	}

	public void setAmAktLZeitpunkt(Calendar amAktLZeitpunkt) {
		this.amAktLZeitpunkt = amAktLZeitpunkt;
	}

	@Override
	public Calendar getAmAktDLZeitpunkt() {
		return amAktDLZeitpunkt;
	}

	public void setAmAktDLZeitpunkt(Calendar amAktDLZeitpunkt) {
		this.amAktDLZeitpunkt = amAktDLZeitpunkt;
	}

	/**
	 * Codes as listed on the field; this class does not check the range.
	 */
	public Long getAmKonfigurationTyp() {
		return amKonfigurationTyp;
	}

	public void setAmKonfigurationTyp(Long amKonfigurationTyp) {
		this.amKonfigurationTyp = amKonfigurationTyp;
	}

	public Boolean getAmTerminalGruppeStatus() {
		return amTerminalGruppeStatus;
	}

	public void setAmTerminalGruppeStatus(Boolean amTerminalGruppeStatus) {
		this.amTerminalGruppeStatus = amTerminalGruppeStatus;
	}

	@Override
	public Boolean getAmProduktStatus() {
		return amProduktStatus;
	}

	public void setAmProduktStatus(Boolean amProduktStatus) {
		this.amProduktStatus = amProduktStatus;
	}

	public Long getAmTerminalGruppeTyp() {
		return amTerminalGruppeTyp;
	}

	public void setAmTerminalGruppeTyp(Long amTerminalGruppeTyp) {
		this.amTerminalGruppeTyp = amTerminalGruppeTyp;
	}
}
