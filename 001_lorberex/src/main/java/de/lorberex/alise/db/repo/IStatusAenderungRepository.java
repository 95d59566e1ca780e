/*
 * Spring Data repository for Statusaenderung rows that adds one JPQL lookup by authorization and
 * synchronization number.
 */
package de.lorberex.alise.db.repo;

import de.lorberex.pvlight.dataaccess.model.register.Statusaenderung;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

import vdv.ka.ion._2.BerechtigungIDType;

/**
 * Despite its name, the query returns every match for the ID and number. Rows are ordered newest
 * first, with id breaking ties, so the first element, if any, is the latest status. An empty list
 * means no change was recorded.
 */
public interface IStatusAenderungRepository extends JpaRepository<Statusaenderung, Long> {

	/**
	 * Statusänderungen der Berechtigung zur Synchronnummer, die jüngste zuerst.
	 */
	@Query("select s from Statusaenderung s where s.berechtigung.berechtigungID = ?1 and s.berSynchronNummer = ?2"
			+ " order by s.aenderungszeitpunkt desc, s.id desc")
	List<Statusaenderung> findMaxStatusByBerechtigterIDAndBerSynchronNummer(BerechtigungIDType berechtigungID,
			int berSynchronNummer);
}
