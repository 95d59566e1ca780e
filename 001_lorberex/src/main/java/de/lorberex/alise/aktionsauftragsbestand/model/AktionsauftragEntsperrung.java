/*
 * Fixes the type of new-order data to VALUE_AKTIONSAUFTRAG_ENTSPERRUNG; AktionsauftragEntfernen
 * removes only orders of this type.
 */
package de.lorberex.alise.aktionsauftragsbestand.model;

import de.lorberex.pvlight.schema.AuftragsTypCODEType;

/**
 * Neuer Aktionsauftrag vom Typ Entsperrung.
 */
public class AktionsauftragEntsperrung extends AktionsauftragHinzufuegenData {

	@Override
	public AuftragsTypCODEType getAuftragstyp() {
		return AuftragsTypCODEType.VALUE_AKTIONSAUFTRAG_ENTSPERRUNG;
	}
}
