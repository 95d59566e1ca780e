/*
 * Checks the authorization status change in a parsed lock transaction. Only a new status code of
 * 19 passes, and then the lock transaction type is stored in the monitoring session under
 * TRANSAKTION_TYP. Any other code throws a PruefungException with code 136.
 */
package de.lorberex.pvlight.ws.action.pruefung.status;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.parser.transaktionsdaten.SperrTransaktionBerechtigungen;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.TransaktionsTypCodeMapping;
import de.lorberex.pvlight.share.annotations.Aktion;

@Aktion
public class BerStatusSperrung extends Action {

	@Override
	public void execute() throws PVLightException, Exception {
		SperrTransaktionBerechtigungen ausgabeTransaktion = (SperrTransaktionBerechtigungen) getMonitoring().getParsedObjects().getCastedTransaktion();
		int neuerBerStatus = ausgabeTransaktion.getStatusAenderungBerechtigung().getNeuerStatusCode();
		// The old status code is read only for the error text.
		int alterBerStatus = ausgabeTransaktion.getStatusAenderungBerechtigung().getAlterStatusCode();
		// No Alise lookup is made here, so the message number is always 250, unlike the unlock and
		// withdrawal checks.
		if (neuerBerStatus != 19) {
			throw new PruefungException(monitoring, 136, 250L, "alter berStatus = " + alterBerStatus + ",  neuer berStatus = " + neuerBerStatus);
		} else {
			monitoring.putToSession(Monitoring.SessionKey.TRANSAKTION_TYP, TransaktionsTypCodeMapping.TXSNAWB_Sperrung);
		}
	}


}
