package de.lorberex.alise.aktionsauftragsbestand.service;

import de.lorberex.alise.db.model.IAktionsauftragData;
import de.lorberex.alise.exception.AliseException;

/**
 * Nimmt erledigte Aktionsaufträge aus dem Aktionsauftragsbestand.
 */
public interface IAktionsauftragBereinigen {

	/** Der AKVP hat die Aktion am Terminal ausgeführt. */
	void bereinigen(IAktionsauftragData aktionsauftrag) throws AliseException;

	/** Die Kontrolldaten zeigen, dass der Auftrag erledigt ist (Aktionsclearing). */
	void clearing(IAktionsauftragData aktionsauftrag) throws AliseException;
}
