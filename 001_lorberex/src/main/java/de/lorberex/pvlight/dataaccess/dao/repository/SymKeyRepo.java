/*
 * Spring Data JPA repository with the standard CRUD methods for Mkpv entities keyed by the
 * composite MkpvId.
 */
package de.lorberex.pvlight.dataaccess.dao.repository;

import de.lorberex.pvlight.dataaccess.model.register.Mkpv;
import de.lorberex.pvlight.dataaccess.model.register.MkpvId;

import org.springframework.data.jpa.repository.JpaRepository;

public interface SymKeyRepo extends JpaRepository<Mkpv, MkpvId> {
}
