/*
 * Fails with error 12008 when the old status in the transaction's status change equals 5; the
 * short is boxed to Integer before comparing with INT_FIVE.
 */
package de.lorberex.alise.ws.action.pruefung.zusatzpruefung;

import de.lorberex.alise.exception.AlisePruefungException;
import de.lorberex.pvlight.share.annotations.Aktion;

/**
 * "Es darf der Status der Berechtigung nicht STORNIERT sein."
 */
@Aktion
public class AliseTxRberBerStatusPruefung extends AliseZusatzpruefung {

	private static final Integer INT_FIVE = new Integer(5);

	@Override
	public void executeAliseAction()  throws AlisePruefungException{
		testBerStatus(b -> ! INT_FIVE.equals(b.intValue()), 12008L);
	}
}
