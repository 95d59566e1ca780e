/*
 * Supplies BerSync number tests shared by subclasses. Each throws a PruefungException with codes
 * 154 and 267, whose message carries the status and the number.
 */
package de.lorberex.pvlight.ws.action.pruefung;

import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.share.Action;

import java.util.function.Function;

/**
 * 
 * Prüft die BER-Sync-Nummer
 */
public abstract class BerSyncNummerBase extends Action {

	/**
	 * Fixed rule: 1 or below fails, and 2 or above passes.
	 */
	protected void testBerSynchronNummer(int berStatus, int berSyncNumber) throws PruefungException {
		if (berSyncNumber <= 1) {
			throw new PruefungException(monitoring, 154, 267, "berStatus = " + berStatus + ", berSyncNummer = " + berSyncNumber);
		}
	}

	/**
	 * Here the caller's predicate decides instead, and a false result fails.
	 */
	protected void testBerSynchronNummer(int berStatus, int berSyncNumber, Function<Integer, Boolean> checkFunc) throws PruefungException {
		if (!(checkFunc.apply(berSyncNumber))) {
			throw new PruefungException(monitoring, 154, 267, "berStatus = " + berStatus + ", berSyncNummer = " + berSyncNumber);
		}
	}
}
