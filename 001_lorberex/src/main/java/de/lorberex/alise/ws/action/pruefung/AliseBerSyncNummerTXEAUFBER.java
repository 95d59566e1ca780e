/*
 * Checks the Ber synchron number against the Ber status for TXE/AUFBER messages. It uses the
 * two-argument testBerSynchronNummer, without the extra predicate that the TXA variant passes.
 */
package de.lorberex.alise.ws.action.pruefung;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.share.annotations.Aktion;
import de.lorberex.pvlight.ws.action.pruefung.BerSyncNummerBase;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Prüfung der Ber-Sync-Nummer für TXE/AUFBER
 *
 */
@Aktion
public class AliseBerSyncNummerTXEAUFBER extends BerSyncNummerBase {

    private static final Logger LOG = LoggerFactory.getLogger(AliseBerSyncNummerTXEAUFBER.class);


    /**
     * Prüft die Ber-SynchronNummer anhand des Ber-Status.
     *
     */
    public void execute() throws PVLightException {

        LOG.trace("begin execute()");

        // Narrowed through shortValue: only the low 16 bits survive, so 65537 arrives as 1.
        int berSyncNumber = getMonitoring().getBerSynchronNummer().shortValue();
        int berStatus = getMonitoring().getBerStatus();
        testBerSynchronNummer(berStatus, berSyncNumber);

        LOG.trace("end execute()");
    }


}
