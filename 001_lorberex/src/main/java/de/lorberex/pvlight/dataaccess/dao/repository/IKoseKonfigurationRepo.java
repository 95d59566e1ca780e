/*
 * Spring Data repository for KoseKonfiguration with Specification queries and one derived lookup
 * that walks into produktId.produktNummer; Spring Data turns a null produktNummer into an IS NULL
 * condition.
 */
package de.lorberex.pvlight.dataaccess.dao.repository;

import de.lorberex.pvlight.dataaccess.model.sperrwesen.KoseKonfiguration;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface IKoseKonfigurationRepo extends JpaRepository<KoseKonfiguration, Long>, JpaSpecificationExecutor<KoseKonfiguration> {

	/** Eintrag der akzeptierenden Organisation fuer die Produktnummer (null: alle Produkte). */
	KoseKonfiguration findOneByOrganisationIDAndProduktIdProduktNummer(long organisationID, Long produktNummer);
}
