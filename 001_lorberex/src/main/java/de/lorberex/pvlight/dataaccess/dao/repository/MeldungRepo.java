/*
 * Spring Data JPA repository for Meldung entities with a derived lookup of all rows carrying a
 * given referenz string.
 */
package de.lorberex.pvlight.dataaccess.dao.repository;

import de.lorberex.jaws.model.meldewesen.Meldung;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface MeldungRepo extends JpaRepository<Meldung, Long> {

	List<Meldung> findByReferenz(String referenz);
}
