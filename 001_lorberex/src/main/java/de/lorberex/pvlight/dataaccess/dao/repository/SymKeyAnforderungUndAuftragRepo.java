/*
 * Spring Data JPA repository with the standard CRUD methods for SymKeyAnforderungUndAuftrag
 * entities keyed by Long.
 */
package de.lorberex.pvlight.dataaccess.dao.repository;

import de.lorberex.pvlight.dataaccess.model.register.SymKeyAnforderungUndAuftrag;

import org.springframework.data.jpa.repository.JpaRepository;

public interface SymKeyAnforderungUndAuftragRepo extends JpaRepository<SymKeyAnforderungUndAuftrag, Long> {
}
