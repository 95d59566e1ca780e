/*
 * Spring Data JPA repository with the standard CRUD, paging and sorting methods for
 * AsymKeyAnforderungUndAuftrag entities keyed by Long.
 */
package de.lorberex.pvlight.dataaccess.dao.repository;

import de.lorberex.pvlight.dataaccess.model.register.AsymKeyAnforderungUndAuftrag;

import org.springframework.data.jpa.repository.JpaRepository;

public interface AsymKeyAnforderungUndAuftragRepo extends JpaRepository<AsymKeyAnforderungUndAuftrag, Long> {
}
