/*
 * Spring Data JPA repository for Kontrolldaten whose derived lookup by Monitoring returns null
 * when no row links to it.
 */
package de.lorberex.pvlight.dataaccess.dao.repository;

import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.dataaccess.model.register.Kontrolldaten;

import org.springframework.data.jpa.repository.JpaRepository;

public interface KontrolldatenRepo extends JpaRepository<Kontrolldaten, Long> {

	Kontrolldaten findByMonitoring(Monitoring monitoring);
}
