/*
 * Adapts a TXIDENTAM message to IAktionsauftragCriteria by reading the permission ID and the sync
 * number straight from the wrapped message on every call.
 */
package de.lorberex.alise.aktionsauftragsbestand.model.tx;

import de.lorberex.alise.db.model.aktionsauftragsbestand.IAktionsauftragCriteria;

import vdv.ka.alise._2.TXIDENTAMType;
import vdv.ka.ion._2.BerechtigungIDType;

/**
 * Suchkriterien aus der Identifikation eines Aktionsauftrags (TXIDENTAM): Berechtigung und Synchronnummer.
 */
public class TXIDENTAMCriteria implements IAktionsauftragCriteria {

	private final TXIDENTAMType txidentam;

	public TXIDENTAMCriteria(TXIDENTAMType txidentam) {
		this.txidentam = txidentam;
	}

	@Override
	public BerechtigungIDType getBerechtigungID() {
		return txidentam.getBerBerechtigungID();
	}

	/**
	 * AktionsauftragErmitteln narrows this Long to int, so a null here fails there.
	 */
	@Override
	public Long getBerSynchronNummer() {
		return txidentam.getBerSynchronNummer();
	}
}
