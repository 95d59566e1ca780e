package de.lorberex.alise.db.model.terminalgruppe;

/**
 * Rolle eines KVP zu einer Terminalgruppe: BKVP (beauftragt Aktionen) oder AKVP (betreibt die Terminals).
 */
public enum KVPType {
	BKVP, AKVP
}
