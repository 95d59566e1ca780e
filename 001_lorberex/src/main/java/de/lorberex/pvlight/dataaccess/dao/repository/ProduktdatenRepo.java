/*
 * Spring Data repository for Produktdaten with Specification queries, plus a count of rows whose
 * embedded produktId equals the given one, which is 0 when none does.
 */
package de.lorberex.pvlight.dataaccess.dao.repository;

import de.lorberex.pvlight.dataaccess.model.Produktdaten;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

import vdv.ka.ion._2.EFMProduktIDType;

public interface ProduktdatenRepo extends JpaRepository<Produktdaten, Long>, JpaSpecificationExecutor<Produktdaten> {

	long countByProduktId(EFMProduktIDType produktId);
}
