/*
 * Spring Data repository for KAOrganisation with Specification queries; findAllByOrganisationsID
 * returns every row carrying that organisation ID, as a list that may be empty.
 */
package de.lorberex.pvlight.dataaccess.dao.repository;

import de.lorberex.pvlight.dataaccess.model.KAOrganisation;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface OrganisationRepo extends JpaRepository<KAOrganisation, Long>, JpaSpecificationExecutor<KAOrganisation> {

	List<KAOrganisation> findAllByOrganisationsID(int organisationsID);
}
