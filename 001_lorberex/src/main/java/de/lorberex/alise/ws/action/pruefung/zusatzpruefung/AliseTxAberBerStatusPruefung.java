package de.lorberex.alise.ws.action.pruefung.zusatzpruefung;

import de.lorberex.alise.exception.AlisePruefungException;
import de.lorberex.pvlight.share.annotations.Aktion;

/**
 * "Es darf der Status der übernommenen Instanz der Berechtigung nicht MISSBRAUCHTER_SCHLUESSEL sein."
 */
@Aktion
public class AliseTxAberBerStatusPruefung extends AliseZusatzpruefung {

	private static final Integer MISSBRAUCHTER_SCHLUESSEL = new Integer(7);
	
	@Override
	public void executeAliseAction() throws AlisePruefungException {
		// A null status throws a NullPointerException at intValue(); every status other than
		// MISSBRAUCHTER_SCHLUESSEL passes.
		testBerStatus(b -> ! MISSBRAUCHTER_SCHLUESSEL.equals(b.intValue()), 12007L);
	
	}
}
