/*
 * Read access to the generated key of a terminal group and product assignment.
 */
package de.lorberex.alise.db.model.terminalgruppe;

import java.io.Serializable;

/**
 * Kennung einer Terminalgruppen-Produktzuordnung.
 */
public interface ITgProduktzuordnungId extends Serializable {

	Long getTgProduktzuordnungId();
}
