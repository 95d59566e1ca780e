/*
 * Immutable criteria built from a TXAFREIBER message. They expose its authorization ID and
 * synchronization number through IAktionsauftragCriteria.
 */
package de.lorberex.alise.transaktionsnachweis.model;

import de.lorberex.alise.db.model.aktionsauftragsbestand.IAktionsauftragCriteria;

import vdv.ka.alise._2.TXAFREIBERType;
import vdv.ka.ion._2.BerechtigungIDType;

/**
 * Suchkriterien aus einer Aktionsfreigabe (TXAFREIBER): Berechtigung und Synchronnummer.
 */
public class TXAFREIBERCriteria implements IAktionsauftragCriteria {

	private final BerechtigungIDType berechtigungID;

	private final Long berSynchronNummer;

	public TXAFREIBERCriteria(TXAFREIBERType txafreiber) {
		// Keeps the message's own ID object.
		this.berechtigungID = txafreiber.getBerBerechtigungID();
		// Converted with Long.valueOf once, so the number stays fixed after construction.
		this.berSynchronNummer = Long.valueOf(txafreiber.getBerSynchronNummer());
	}

	@Override
	public BerechtigungIDType getBerechtigungID() {
		return berechtigungID;
	}

	@Override
	public Long getBerSynchronNummer() {
		return berSynchronNummer;
	}
}
