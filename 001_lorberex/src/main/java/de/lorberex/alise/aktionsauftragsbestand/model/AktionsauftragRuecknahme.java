/*
 * Fixes the type of new-order data to VALUE_AKTIONSAUFTRAG_RUECKNAHME; the removal path in
 * AktionsauftragEntfernen refuses orders of this type.
 */
package de.lorberex.alise.aktionsauftragsbestand.model;

import de.lorberex.pvlight.schema.AuftragsTypCODEType;

/**
 * Neuer Aktionsauftrag vom Typ Rücknahme.
 */
public class AktionsauftragRuecknahme extends AktionsauftragHinzufuegenData {

	@Override
	public AuftragsTypCODEType getAuftragstyp() {
		return AuftragsTypCODEType.VALUE_AKTIONSAUFTRAG_RUECKNAHME;
	}
}
