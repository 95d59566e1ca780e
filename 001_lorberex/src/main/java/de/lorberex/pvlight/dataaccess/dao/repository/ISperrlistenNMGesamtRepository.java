/*
 * Spring Data JPA repository for SperrlisteNMGesamt; the methods of
 * ISperrlistenNMGesamtRepositoryCustom are served by the class named with the Impl suffix.
 */
package de.lorberex.pvlight.dataaccess.dao.repository;

import de.lorberex.pvlight.dataaccess.model.sperrwesen.SperrlisteNMGesamt;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ISperrlistenNMGesamtRepository extends JpaRepository<SperrlisteNMGesamt, Long>, ISperrlistenNMGesamtRepositoryCustom {

	List<SperrlisteNMGesamt> findAllByBerNummerAndKvpId(long berNummer, long kvpId);
}
