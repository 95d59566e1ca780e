/*
 * Rejects an entitlement that the register already holds. It asks the DAO to count entries
 * matching the current transaction's KVP ID, entitlement number and validity start.
 */
package de.lorberex.pvlight.ws.action.pruefung;

import de.lorberex.pvlight.dataaccess.dao.BerechtigungRegistriertDao;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.share.Action;

import java.util.Calendar;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class BerDoppeltBase extends Action {

	@Autowired
	private BerechtigungRegistriertDao berechtigungsregisterDao;

	protected void checkBerDoppelt() throws PruefungException {
		int kvpId = monitoring.getBerHilfsID().getKvpId();
		int berechtigungsNr = monitoring.getBerHilfsID().getBerechtigungsNr();
		Calendar gueltigkeitsbeginn = monitoring.getBerHilfsID().getGueltigkeitsbeginn();
		long count=berechtigungsregisterDao.countBerechtigungRegistriert(kvpId, berechtigungsNr, gueltigkeitsbeginn);

		// Any count above zero fails, not just a count of one, with codes 157 and 210.
		if (count > 0)
			throw new PruefungException(monitoring, 157, 210, null);
	}
}
