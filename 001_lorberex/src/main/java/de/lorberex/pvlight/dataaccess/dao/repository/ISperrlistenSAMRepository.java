/*
 * Spring Data repository with paging and sorting for SperrlisteSAM that also takes on the
 * HauptSperrliste methods, typed for that entity.
 */
package de.lorberex.pvlight.dataaccess.dao.repository;

import de.lorberex.pvlight.dataaccess.dao.HauptSperrliste;
import de.lorberex.pvlight.dataaccess.model.sperrwesen.SperrlisteSAM;

import org.springframework.data.repository.PagingAndSortingRepository;

public interface ISperrlistenSAMRepository extends PagingAndSortingRepository<SperrlisteSAM, Long>, HauptSperrliste<SperrlisteSAM> {
}
