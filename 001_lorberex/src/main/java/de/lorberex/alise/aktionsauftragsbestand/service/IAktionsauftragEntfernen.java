package de.lorberex.alise.aktionsauftragsbestand.service;

import de.lorberex.alise.db.model.IAktionsauftragData;
import de.lorberex.alise.db.model.aktionsauftragsbestand.IAktionsauftragCriteria;
import de.lorberex.alise.exception.AliseUniqueResultException;

import java.util.Optional;

/**
 * Entfernt freigegebene Entsperrungsaufträge aus dem Aktionsauftragsbestand.
 */
public interface IAktionsauftragEntfernen {

	/**
	 * Entfernt den Auftrag zu den Kriterien; leer, wenn keiner vorliegt.
	 * 
	 * @throws IllegalStateException wenn der Auftrag keine Entsperrung ist
	 */
	Optional<IAktionsauftragData> aktionsauftragEntfernen(IAktionsauftragCriteria criteria)
			throws AliseUniqueResultException;
}
