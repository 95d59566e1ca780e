/*
 * Spring Data repository for SamKontingent entities with Long ids, offering only the inherited
 * CRUD methods.
 */
package de.lorberex.pvlight.dataaccess.dao.repository;

import de.lorberex.pvlight.dataaccess.model.register.SamKontingent;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ISamKontingentRepository extends JpaRepository<SamKontingent, Long> {
}
