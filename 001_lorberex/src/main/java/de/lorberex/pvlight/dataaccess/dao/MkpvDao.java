/*
 * Looks up one symmetric key of the MKPV register by its composite key, made of key number and key
 * version, through the entity manager.
 */
package de.lorberex.pvlight.dataaccess.dao;

import de.lorberex.pvlight.dataaccess.model.register.Mkpv;
import de.lorberex.pvlight.dataaccess.model.register.MkpvId;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Repository;

/**
 * Zugriff auf das MKPV-Register der symmetrischen Schluessel.
 */
@Repository
public class MkpvDao {

	@PersistenceContext
	private EntityManager em;

	public Mkpv getMkpvBYSchluesselnummerWithSchluesselversion(long schluesselnummer, long schluesselversion) {
		// Both parts of the key are set before the lookup; find returns null when no entry has
		// this number and version.
		MkpvId id = new MkpvId();
		id.setSchluesselnummer(schluesselnummer);
		id.setSchluesselversion(schluesselversion);
		return em.find(Mkpv.class, id);
	}
}
