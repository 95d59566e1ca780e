/*
 * Checks the authorization status change in a parsed unlock transaction. Only a new status code of
 * 7 passes, and then the unlock transaction type is stored in the monitoring session under
 * TRANSAKTION_TYP. Any other code throws a PruefungException with code 136, and the service
 * decides which message number it carries.
 */
package de.lorberex.pvlight.ws.action.pruefung.status;

import de.lorberex.alise.ws.service.IAliseTransaktionService;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.parser.transaktionsdaten.SperrTransaktionBerechtigungen;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.TransaktionsTypCodeMapping;
import de.lorberex.pvlight.share.annotations.Aktion;

import org.springframework.beans.factory.annotation.Autowired;

@Aktion
public class BerStatusEntsperrung extends Action  {

	@Autowired
	private IAliseTransaktionService aliseTransaktionService;

	@Override
	public void execute() throws PVLightException, Exception {
		// The cast expects a SperrTransaktionBerechtigungen, so any other parsed type fails with a
		// ClassCastException before any check.
		SperrTransaktionBerechtigungen ausgabeTransaktion = (SperrTransaktionBerechtigungen) getMonitoring().getParsedObjects().getCastedTransaktion();
		int neuerBerStatus = ausgabeTransaktion.getStatusAenderungBerechtigung().getNeuerStatusCode();
		int alterBerStatus = ausgabeTransaktion.getStatusAenderungBerechtigung().getAlterStatusCode();
		if (neuerBerStatus != 7) {
			boolean isAliseTransaction = aliseTransaktionService.isAliseActiveAndIsAliseTransaction(getMonitoring().getParsedObjects().getTransaktion());
			// The message defaults to 250 and becomes 12007 only when the service reports an
			// active Alise transaction.
			long meldung = 250L;
			if (isAliseTransaction) {
				meldung = 12007;
			}
			// The old status is read only for this text; for example, old 3 and new 5 give "alter
			// berStatus = 3,  neuer berStatus = 5".
			throw new PruefungException(monitoring, 136, meldung , "alter berStatus = " + alterBerStatus + ",  neuer berStatus = " + neuerBerStatus);
		} else
			monitoring.putToSession(Monitoring.SessionKey.TRANSAKTION_TYP, TransaktionsTypCodeMapping.TXSNAWB_Entsperrung);
	}


}
