package de.lorberex.alise.db.model.aktionsliste;

import java.io.Serializable;

/**
 * Daten einer bereitgestellten Aktionsliste.
 */
public interface IAktionslisteData extends Serializable {
}
