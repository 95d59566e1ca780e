/*
 * Spring Data repository for SperrlisteKeySymDetails with paging, sorting and one derived lookup.
 */
package de.lorberex.pvlight.dataaccess.dao.repository;

import de.lorberex.pvlight.dataaccess.model.sperrwesen.SperrlisteKeySymDetails;

import java.util.List;

import org.springframework.data.repository.PagingAndSortingRepository;

public interface ISperrlistenKeySymDetailsRepository extends PagingAndSortingRepository<SperrlisteKeySymDetails, Long> {

	/**
	 * All three key values must match on the same row; the list is empty when none does.
	 */
	List<SperrlisteKeySymDetails> findAllBySchluesselNummerAndSchluesselVersionAndSchluesselinhaberId(long schluesselNummer,
			long schluesselVersion, long schluesselinhaberId);
}
