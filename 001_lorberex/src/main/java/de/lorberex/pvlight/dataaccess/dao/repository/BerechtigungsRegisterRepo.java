/*
 * Spring Data JPA repository offering the standard CRUD methods for BerechtigungRegistriert
 * entities keyed by Long.
 */
package de.lorberex.pvlight.dataaccess.dao.repository;

import de.lorberex.pvlight.dataaccess.model.register.BerechtigungRegistriert;

import org.springframework.data.jpa.repository.JpaRepository;

public interface BerechtigungsRegisterRepo extends JpaRepository<BerechtigungRegistriert, Long> {
}
