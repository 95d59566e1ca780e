/*
 * Spring Data repository for the authorization history. Its query returns the entry with the
 * highest id for one KVP and one authorization register entry, or null when there is none.
 */
package de.lorberex.pvlight.dataaccess.dao.repository;

import de.lorberex.pvlight.dataaccess.model.sperrwesen.BerechtigungenVerlauf;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface BerechtigungenVerlaufRepository extends JpaRepository<BerechtigungenVerlauf, Long> {

	/** Juengster Verlaufseintrag (hoechste id) einer Berechtigung des KVP. */
	@Query("select v from BerechtigungenVerlauf v where v.id = (select max(w.id) from BerechtigungenVerlauf w"
			+ " where w.kvpId = :kvpId and w.berechtigungsRegister.id = :bid)")
	BerechtigungenVerlauf findNewestByKvpIdAndBid(@Param("kvpId") long kvpId, @Param("bid") long bid);
}
