/*
 * Spring Data JPA repository for AsymKey entities that adds a lookup by the stored signature key
 * bytes.
 */
package de.lorberex.pvlight.dataaccess.dao.repository;

import de.lorberex.pvlight.dataaccess.model.register.AsymKey;

import org.springframework.data.jpa.repository.JpaRepository;

public interface AsymKeyRepo extends JpaRepository<AsymKey, Long> {

	/**
	 * Derived query on equality of the byte array; returns null when no row matches.
	 */
	AsymKey findBySignaturschluessel(byte[] signaturschluessel);
}
