package de.lorberex.pvlight.dataaccess.dao;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

/**
 * Gemeinsame Abfrage der Hauptsperrlisten-Repositories (Kopf eines Sperrlisten-Zyklus).
 */
public interface HauptSperrliste<S> {

	Page<S> findByZyklusNummer(long zyklusNummer, Pageable pageable);
}
