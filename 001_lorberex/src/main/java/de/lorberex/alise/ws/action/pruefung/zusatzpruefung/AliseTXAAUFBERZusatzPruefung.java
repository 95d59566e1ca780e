package de.lorberex.alise.ws.action.pruefung.zusatzpruefung;

import de.lorberex.alise.exception.AliseException;
import de.lorberex.alise.exception.AlisePruefungException;
import de.lorberex.pvlight.share.annotations.Aktion;

/**
 * "Es darf der Status der Berechtigung zur Schlüssel im Berechtigungsregister des Willensempfängers nicht MISSBRAUCHTER_SCHLUESSEL sein.“
 */
@Aktion
public class AliseTXAAUFBERZusatzPruefung extends AliseZusatzpruefung {
	
	@Override
	public void executeAliseAction() throws AliseException, AlisePruefungException {
		checkAktionsauftragExistenz(b -> ! new Integer(7).equals(b), 12007L);
	}
}
