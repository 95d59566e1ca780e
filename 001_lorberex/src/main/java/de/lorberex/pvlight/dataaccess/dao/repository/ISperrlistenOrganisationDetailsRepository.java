/*
 * Spring Data repository for SperrlisteOrganisationenDetails with paging, sorting and a derived
 * lookup of all rows of one organisation ID.
 */
package de.lorberex.pvlight.dataaccess.dao.repository;

import de.lorberex.pvlight.dataaccess.model.sperrwesen.SperrlisteOrganisationenDetails;

import java.util.List;

import org.springframework.data.repository.PagingAndSortingRepository;

public interface ISperrlistenOrganisationDetailsRepository extends PagingAndSortingRepository<SperrlisteOrganisationenDetails, Long> {

	List<SperrlisteOrganisationenDetails> findAllByOrgId(long orgId);
}
