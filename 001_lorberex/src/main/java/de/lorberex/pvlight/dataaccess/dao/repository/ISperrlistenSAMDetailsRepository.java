/*
 * Spring Data repository for SperrlisteSAMDetails with paging, sorting and a derived lookup by SAM
 * ID and sequence number together.
 */
package de.lorberex.pvlight.dataaccess.dao.repository;

import de.lorberex.pvlight.dataaccess.model.sperrwesen.SperrlisteSAMDetails;

import java.util.List;

import org.springframework.data.repository.PagingAndSortingRepository;

public interface ISperrlistenSAMDetailsRepository extends PagingAndSortingRepository<SperrlisteSAMDetails, Long> {

	List<SperrlisteSAMDetails> findAllBySamIdAndSamSequenzNummer(long samId, long samSequenzNummer);
}
