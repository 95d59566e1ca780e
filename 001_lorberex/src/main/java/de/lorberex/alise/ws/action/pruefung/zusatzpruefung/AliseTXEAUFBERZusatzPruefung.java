/*
 * Checks a TXEAUFBER transaction: an action order for the permission must exist, and the status of
 * its latest status change must not be 7, else error 12007.
 */
package de.lorberex.alise.ws.action.pruefung.zusatzpruefung;

import de.lorberex.alise.exception.AliseException;
import de.lorberex.alise.exception.AlisePruefungException;
import de.lorberex.pvlight.share.annotations.Aktion;

@Aktion
public class AliseTXEAUFBERZusatzPruefung extends AliseZusatzpruefung {

	@Override
	public void executeAliseAction() throws AliseException, AlisePruefungException {
		checkAktionsauftragExistenz(b -> ! new Integer(7).equals(b), 12007L);
	}
}
