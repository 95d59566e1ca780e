/*
 * Spring Data repository for SperrlisteNM with the HauptSperrliste methods and two derived queries
 * on the list type.
 */
package de.lorberex.pvlight.dataaccess.dao.repository;

import de.lorberex.pvlight.dataaccess.dao.HauptSperrliste;
import de.lorberex.pvlight.dataaccess.model.sperrwesen.NutzermedienListentyp;
import de.lorberex.pvlight.dataaccess.model.sperrwesen.SperrlisteNM;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface ISperrlistenNMRepository extends PagingAndSortingRepository<SperrlisteNM, Long>, HauptSperrliste<SperrlisteNM> {

	/**
	 * Both the cycle number and the list type must match; returns an empty list when none does.
	 */
	List<SperrlisteNM> findByZyklusNummerAndListentyp(long zyklusNummer, NutzermedienListentyp listentyp);

	/**
	 * Returns one page as the Pageable asks, and Spring Data runs an extra count query to fill in
	 * the total.
	 */
	Page<SperrlisteNM> findAllByListentyp(NutzermedienListentyp listentyp, Pageable pageable);
}
