/*
 * Spring Data repository with paging and sorting for SperrlisteKeySym that also takes on the
 * HauptSperrliste methods, typed for that entity.
 */
package de.lorberex.pvlight.dataaccess.dao.repository;

import de.lorberex.pvlight.dataaccess.dao.HauptSperrliste;
import de.lorberex.pvlight.dataaccess.model.sperrwesen.SperrlisteKeySym;

import org.springframework.data.repository.PagingAndSortingRepository;

public interface ISperrlistenKeySymRepository extends PagingAndSortingRepository<SperrlisteKeySym, Long>, HauptSperrliste<SperrlisteKeySym> {
}
