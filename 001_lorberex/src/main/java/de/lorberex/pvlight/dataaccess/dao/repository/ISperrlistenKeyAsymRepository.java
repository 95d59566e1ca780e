/*
 * Spring Data repository with paging and sorting for SperrlisteKeyAsym that also takes on the
 * HauptSperrliste methods, typed for that entity.
 */
package de.lorberex.pvlight.dataaccess.dao.repository;

import de.lorberex.pvlight.dataaccess.dao.HauptSperrliste;
import de.lorberex.pvlight.dataaccess.model.sperrwesen.SperrlisteKeyAsym;

import org.springframework.data.repository.PagingAndSortingRepository;

public interface ISperrlistenKeyAsymRepository extends PagingAndSortingRepository<SperrlisteKeyAsym, Long>, HauptSperrliste<SperrlisteKeyAsym> {
}
