/*
 * Soft-deletes a stored order for either cleanup or clearing along one shared path that differs
 * only in the word logged; a null, unknown or already deleted order becomes an AliseException.
 */
package de.lorberex.alise.aktionsauftragsbestand.service;

import de.lorberex.alise.aktionsauftragsbestand.dao.AktionsauftragDao;
import de.lorberex.alise.db.model.Aktionsauftrag;
import de.lorberex.alise.db.model.IAktionsauftragData;
import de.lorberex.alise.exception.AliseException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AktionsauftragBereinigen implements IAktionsauftragBereinigen {

	private static final Logger LOGGER = LoggerFactory.getLogger(AktionsauftragBereinigen.class);

	@Autowired
	private AktionsauftragDao aktionsauftragDao;

	@Override
	public void bereinigen(IAktionsauftragData aktionsauftrag) throws AliseException {
		entfernen(aktionsauftrag, "bereinigt");
	}

	@Override
	public void clearing(IAktionsauftragData aktionsauftrag) throws AliseException {
		entfernen(aktionsauftrag, "gecleart");
	}

	private void entfernen(IAktionsauftragData aktionsauftrag, String aktion) throws AliseException {
		// The DAO returns null when the id is unknown or the order is already marked deleted, so a
		// second call for the same order throws instead of adding another log entry.
		if (aktionsauftrag == null || aktionsauftragDao.entfernen(aktionsauftrag) == null) {
			throw new AliseException("Kein offener Aktionsauftrag zum Entfernen vorhanden");
		}
		LOGGER.debug("Aktionsauftrag {} {}", ((Aktionsauftrag) aktionsauftrag).getId(), aktion);
	}
}
