/*
 * Spring Data repository with CRUD, paging and sorting for SperrlisteNMDetails entities keyed by
 * Long.
 */
package de.lorberex.pvlight.dataaccess.dao.repository;

import de.lorberex.pvlight.dataaccess.model.sperrwesen.SperrlisteNMDetails;

import org.springframework.data.repository.PagingAndSortingRepository;

public interface ISperrlistenNMDetailsRepository extends PagingAndSortingRepository<SperrlisteNMDetails, Long> {
}
