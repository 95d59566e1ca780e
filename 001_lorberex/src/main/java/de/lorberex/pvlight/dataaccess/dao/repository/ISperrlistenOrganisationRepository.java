/*
 * Spring Data repository with paging and sorting for SperrlisteOrganisationen that also takes on
 * the HauptSperrliste methods, typed for that entity.
 */
package de.lorberex.pvlight.dataaccess.dao.repository;

import de.lorberex.pvlight.dataaccess.dao.HauptSperrliste;
import de.lorberex.pvlight.dataaccess.model.sperrwesen.SperrlisteOrganisationen;

import org.springframework.data.repository.PagingAndSortingRepository;

public interface ISperrlistenOrganisationRepository extends PagingAndSortingRepository<SperrlisteOrganisationen, Long>, HauptSperrliste<SperrlisteOrganisationen> {
}
