/*
 * Checks the Ber synchron number against the Ber status for TXA/AUFBER messages. It calls the
 * inherited testBerSynchronNummer with an extra predicate that accepts only the value 1.
 */
package de.lorberex.alise.ws.action.pruefung;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.share.annotations.Aktion;
import de.lorberex.pvlight.ws.action.pruefung.BerSyncNummerBase;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Prüfung der Ber-Sync-Nummer für TXA/AUFBER
 *
 */
@Aktion
public class AliseBerSyncNummerTXAAUBER extends BerSyncNummerBase {

    private static Logger log = LoggerFactory.getLogger(AliseBerSyncNummerTXAAUBER.class);
    /**
     * Used through equals, so it matches any Integer holding 1, not just this instance.
     */
    private static final Integer INT_ONE = new Integer(1);

    /**
     * Prüft die Ber-SynchronNummer anhand des Ber-Status.
     *
     */
    public void execute() throws PVLightException {

        // shortValue narrows the number to 16 bits, so values outside the short range wrap before
        // the check.
        int berSyncNumber = getMonitoring().getBerSynchronNummer().shortValue();
        int berStatus = getMonitoring().getBerStatus();

        testBerSynchronNummer(berStatus, berSyncNumber, b -> INT_ONE.equals(b));

    }

}
