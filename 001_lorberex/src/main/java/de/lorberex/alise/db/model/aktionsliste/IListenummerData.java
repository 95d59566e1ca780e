package de.lorberex.alise.db.model.aktionsliste;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Nummer und Zeitstempel einer bereitgestellten Aktionslisten-Generation.
 */
public interface IListenummerData extends Serializable {

	Long getAmlistenummer();

	Calendar getAmlistezeitstempel();
}
