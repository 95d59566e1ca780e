/*
 * Spring Data repository with CRUD, paging and sorting for SperrlisteKeyAsymDetails entities keyed
 * by Long.
 */
package de.lorberex.pvlight.dataaccess.dao.repository;

import de.lorberex.pvlight.dataaccess.model.sperrwesen.SperrlisteKeyAsymDetails;

import org.springframework.data.repository.PagingAndSortingRepository;

public interface ISperrlistenKeyAsymDetailsRepository extends PagingAndSortingRepository<SperrlisteKeyAsymDetails, Long> {
}
