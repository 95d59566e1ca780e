/*
 * Spring Data repository for EFM destination codes. Its query picks the version valid at a given
 * time, and a null gueltigBis means the version stays valid. Overlapping ranges for one code would
 * give several rows and make the single-result query fail.
 */
package de.lorberex.pvlight.dataaccess.dao.repository;

import de.lorberex.pvlight.dataaccess.model.efm.EfmZielcode;

import java.util.Date;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface IEfmZielcodeRepository extends JpaRepository<EfmZielcode, Long> {

	/** Zielcode, der zum Zeitpunkt der Log-Transaktion gueltig ist [gueltigAb, gueltigBis). */
	@Query("select z from EfmZielcode z where z.efmZc = :efmZc and z.gueltigAb <= :zeitpunkt"
			+ " and (z.gueltigBis is null or z.gueltigBis > :zeitpunkt)")
	EfmZielcode findOneByEfmZcAndLogTransactionZeitPunkt(@Param("efmZc") long efmZc, @Param("zeitpunkt") Date zeitpunkt);
}
