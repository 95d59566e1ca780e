/*
 * Spring Data JPA repository for Statusaenderung with a derived query that returns all status
 * changes linked to one Monitoring, possibly none.
 */
package de.lorberex.pvlight.dataaccess.dao.repository;

import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.dataaccess.model.register.Statusaenderung;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface StatusaenderungRepo extends JpaRepository<Statusaenderung, Long> {

	List<Statusaenderung> findByMonitoring(Monitoring monitoring);
}
