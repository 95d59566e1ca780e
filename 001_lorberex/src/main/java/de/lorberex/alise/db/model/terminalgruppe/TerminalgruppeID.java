/*
 * Embeddable business key of a terminal group, made of group number and PV id, with value-based
 * equals and hashCode so it can serve as a map or set key. Both parts are boxed and may be null.
 */
package de.lorberex.alise.db.model.terminalgruppe;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Embeddable;

/**
 * Fachlicher Schlüssel einer Terminalgruppe: Terminalgruppennummer und PV-ID.
 */
@Embeddable
public class TerminalgruppeID implements Serializable {

	/**
	 * Fixed serial version, so serialised forms stay compatible while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private Integer terminalgruppennummer;

	private Integer pvId;

	/**
	 * No-argument constructor required for JPA embeddables.
	 */
	public TerminalgruppeID() {
	}

	public TerminalgruppeID(Integer terminalgruppennummer, Integer pvId) {
		this.terminalgruppennummer = terminalgruppennummer;
		this.pvId = pvId;
	}

	public Integer getTerminalgruppennummer() {
		return terminalgruppennummer;
	}

	public void setTerminalgruppennummer(Integer terminalgruppennummer) {
		this.terminalgruppennummer = terminalgruppennummer;
	}

	public Integer getPvId() {
		return pvId;
	}

	public void setPvId(Integer pvId) {
		this.pvId = pvId;
	}

	/**
	 * Compares both parts with Objects.equals, so nulls are handled. Two ids with both parts null
	 * are equal, and (3, null) differs from (3, 1).
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof TerminalgruppeID)) {
			return false;
		}
		TerminalgruppeID other = (TerminalgruppeID) obj;
		return Objects.equals(terminalgruppennummer, other.terminalgruppennummer) && Objects.equals(pvId, other.pvId);
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields as equals, so equal ids give equal hashes.
		return Objects.hash(terminalgruppennummer, pvId);
	}

	@Override
	public String toString() {
		return "TerminalgruppeID[terminalgruppennummer=" + terminalgruppennummer + ", pvId=" + pvId + "]";
	}
}
