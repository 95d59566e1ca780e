package de.lorberex.pvlight.share.service;

import de.lorberex.pvlight.dataaccess.model.Monitoring;

/**
 * Verwaltung der Kontrolldaten (Kontrollnachweise) eines Monitorings.
 */
public interface KontrollDatenService {

	void deleteKontrolldaten(Monitoring monitoring);
}
