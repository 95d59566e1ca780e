/*
 * Rejects a transaction of the three listed types unless its parsed status change carries new
 * status code 7, throwing a PruefungException with category 136, code 250 and the offending value;
 * other transaction types pass without inspection.
 */
package de.lorberex.pvlight.ws.action.pruefung.status;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.parser.transaktionsdaten.AusgabeTransaktion;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.schema.TxTyp;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Aktion;

@Aktion
public class BerStatus extends Action {

    /**
     * Bei TXABER, TXASTBER und TXAMBER muss der neue BerStatus gleich 7 sein.
     */
    @Override
    public void execute() throws PVLightException {
        if (monitoring.isTxVonTyp(TxTyp.TXABER, TxTyp.TXASTBER, TxTyp.TXAMBER)) {
            // The cast assumes transactions of these types are parsed as AusgabeTransaktion.
            AusgabeTransaktion ausgabeTransaktion = (AusgabeTransaktion) monitoring.getParsedObjects().getTransaktion();
            int berStatus = ausgabeTransaktion.getStatusAenderungBerechtigung().getNeuerStatusCode();
            if (berStatus != 7) {
                throw new PruefungException(monitoring, 136, 250L, "berStatus = " + berStatus);
            }
        }
    }

}
