/*
 * Checks the authorization status change in a parsed withdrawal transaction and throws a
 * PruefungException with code 136 if the static rule below reports it invalid. The message number
 * is 250, or 12008 when the service reports an active Alise transaction. A valid change stores
 * nothing in the session.
 */
package de.lorberex.pvlight.ws.action.pruefung.status;

import de.lorberex.alise.ws.service.IAliseTransaktionService;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.parser.transaktionsdaten.TransaktionRuecknahmeBerechtigung;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Aktion;

import org.springframework.beans.factory.annotation.Autowired;

@Aktion
public class BerStatusRuecknahme extends Action {

	@Autowired
	private IAliseTransaktionService aliseTransaktionService;

	@Override
	public void execute() throws PVLightException, Exception {
		TransaktionRuecknahmeBerechtigung ausgabeTransaktion = (TransaktionRuecknahmeBerechtigung) getMonitoring().getParsedObjects().getCastedTransaktion();
		int neuerBerStatus = ausgabeTransaktion.getStatusAenderungBerechtigung().getNeuerStatusCode();
		int alterBerStatus = ausgabeTransaktion.getStatusAenderungBerechtigung().getAlterStatusCode();
		// True means the change is rejected.
		if (statusOderVorherigerStatusUngueltig(alterBerStatus, neuerBerStatus)) {
			boolean isAliseTransaction = aliseTransaktionService.isAliseActiveAndIsAliseTransaction(getMonitoring().getParsedObjects().getTransaktion());
			long meldung = 250L;
			if (isAliseTransaction) {
				meldung = 12008;
			}
			throw new PruefungException(monitoring, 136, meldung , "alter berStatus = " + alterBerStatus + ",  neuer berStatus = " + neuerBerStatus);
		}
	}


	/**
	 * Returns true for an invalid change. For example, (3, 5) gives false and passes, (0, 5) and
	 * (5, 5) give true, and any new code other than 5, such as (3, 4), gives true whatever the old
	 * code is.
	 */
	public static boolean statusOderVorherigerStatusUngueltig(int alterBerStatus, int neuerBerStatus) {
		boolean ret = neuerBerStatus != 5;
		// The old code is checked only when the new code is 5, so it can make a valid change
		// invalid but never the reverse.
		if (!ret && (alterBerStatus == 0 || alterBerStatus == 5))
			ret = true;
		return ret;
	}


}
