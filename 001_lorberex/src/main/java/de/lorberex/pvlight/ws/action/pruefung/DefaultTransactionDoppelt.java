package de.lorberex.pvlight.ws.action.pruefung;

import de.lorberex.pvlight.share.annotations.Aktion;

/**
 * Default Doppeltprüfung. Für jede Tx, die keine Sonderlocke ist!
 */
@Aktion
public class DefaultTransactionDoppelt extends TransactionDoppelt {
}
