/*
 * Immutable record of one status change of an entitlement: which entitlement and product it
 * concerns, the old and new status code, a log sequence number and an optional synchronisation
 * number. The blocking and revocation transactions read the entitlement ID from it.
 */
package de.lorberex.parser.transaktionsdaten;

import java.io.Serializable;

import vdv.ka.ion._2.BerechtigungIDType;
import vdv.ka.ion._2.EFMProduktIDType;

/**
 * Statusaenderung einer Berechtigung (Ausgabe, Ruecknahme, Sperrung).
 */
public class StatusAenderungBerechtigung implements Serializable {

	private final BerechtigungIDType berechtigungID;
	private final EFMProduktIDType efmProduktID;
	/**
	 * The old and new codes are stored side by side, so a change is read as alterStatusCode to
	 * neuerStatusCode.
	 */
	private final int alterStatusCode;
	private final int neuerStatusCode;
	private final int berLogSeqNummer;
	/**
	 * The only field of object type among the numbers, so it alone can be null when no
	 * synchronisation number was given.
	 */
	private final Short berSynchronNummer;

	public StatusAenderungBerechtigung(BerechtigungIDType berechtigungID, EFMProduktIDType efmProduktID,
			int alterStatusCode, int neuerStatusCode, int berLogSeqNummer, Short berSynchronNummer) {
		this.berechtigungID = berechtigungID;
		this.efmProduktID = efmProduktID;
		this.alterStatusCode = alterStatusCode;
		this.neuerStatusCode = neuerStatusCode;
		this.berLogSeqNummer = berLogSeqNummer;
		this.berSynchronNummer = berSynchronNummer;
	}

	public BerechtigungIDType getBerechtigungID() {
		return berechtigungID;
	}

	public EFMProduktIDType getEfmProduktID() {
		return efmProduktID;
	}

	public int getAlterStatusCode() {
		return alterStatusCode;
	}

	public int getNeuerStatusCode() {
		return neuerStatusCode;
	}

	public int getBerLogSeqNummer() {
		return berLogSeqNummer;
	}

	public Short getBerSynchronNummer() {
		return berSynchronNummer;
	}
}
