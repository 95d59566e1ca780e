/*
 * Spring Data JPA repository with the standard CRUD methods for Efm entities.
 */
package de.lorberex.pvlight.dataaccess.dao.repository;

import de.lorberex.pvlight.dataaccess.model.Efm;

import org.springframework.data.jpa.repository.JpaRepository;

public interface IEfmDataRepository extends JpaRepository<Efm, Long> {
}
