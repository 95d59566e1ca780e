/*
 * Spring Data repository for KryptogrammKeyKontingent, keyed by its embedded SymSchluesselIDType.
 */
package de.lorberex.pvlight.dataaccess.dao.repository;

import de.lorberex.pvlight.dataaccess.model.KryptogrammKeyKontingent;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

import vdv.ka.ion._2.SymSchluesselIDType;

public interface IKryptogrammKeyKontingentRepository extends JpaRepository<KryptogrammKeyKontingent, SymSchluesselIDType> {

	/**
	 * Derived query on the key part id.schluesselInhaberID; returns an empty list when nothing
	 * matches.
	 */
	List<KryptogrammKeyKontingent> findAllByIdSchluesselInhaberID(long schluesselInhaberID);

	List<KryptogrammKeyKontingent> findAllByIdSchluesselNummer(long schluesselNummer);
}
