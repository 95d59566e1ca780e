package de.lorberex.alise.db.model.aktionsliste;

/**
 * Art einer Aktionsliste: Gesamtliste (TXAML) oder Differenzliste (TXAMDL).
 */
public enum AktionslistenType {
	GESAMTLISTE, DIFFERENZLISTE
}
