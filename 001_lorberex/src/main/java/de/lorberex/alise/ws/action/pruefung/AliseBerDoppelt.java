/*
 * Runs the inherited Ber duplicate check only when the reported transaction is not an ALISE
 * transaction. It reads the logical transaction type code from the parsed transaction in the
 * monitoring and maps it to an NmTransaktionsTypCODE. It then asks the ALISE transaction service
 * whether ALISE is active and this type counts as an ALISE transaction; only a false answer leads
 * to checkBerDoppelt.
 */
package de.lorberex.alise.ws.action.pruefung;

import de.lorberex.alise.ws.service.IAliseTransaktionService;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.parser.transaktionsdaten.AllgemeineTransaktion;
import de.lorberex.parser.transaktionsdaten.Transaktion;
import de.lorberex.pvlight.share.annotations.Aktion;
import de.lorberex.pvlight.ws.action.pruefung.BerDoppeltBase;

import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.ion._2.NmTransaktionsTypCODE;

/**
 * Prüft spezifische Ber-Nämp
 *
 */
@Aktion
public class AliseBerDoppelt extends BerDoppeltBase {

    /**
     * Decides from the transaction type whether the duplicate check is skipped.
     */
    @Autowired
    private IAliseTransaktionService aliseTransaktionService;


    /**
     * Führt die Doppelt-Prüfung durch, sofern keine ALISE Transaktion gemeldet wurde.
     *
     */
    public void execute() throws PVLightException {

        if (!this.isAliseTransaction()) {
            super.checkBerDoppelt();
        }

    }

    /**
     *
     * @return TRUE, falls eine ALISE Transaktion gemeldet wurde, sonst FALSE
     */
    private boolean isAliseTransaction() throws PVLightException {

        Transaktion trans = getMonitoring().getParsedObjects().getTransaktion();
        AllgemeineTransaktion all = trans.getAllgemeineTransaktion();

        // The raw log type code is converted with fromValue before the service sees it.
        return aliseTransaktionService.isAliseActiveAndTransaction(NmTransaktionsTypCODE.fromValue(all.getLogTransaktionsTypCode()));

    }


}
