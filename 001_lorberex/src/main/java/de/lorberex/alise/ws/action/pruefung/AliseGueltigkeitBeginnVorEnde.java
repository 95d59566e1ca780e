/*
 * Checks that a validity range begins before it ends, but only for TXAAUFBER messages; any other
 * transaction type passes unchecked. For a TXAAUFBER it takes the Ber part of the message and
 * hands it to the inherited checkDateRange.
 */
package de.lorberex.alise.ws.action.pruefung;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.schema.TxTyp;
import de.lorberex.pvlight.share.annotations.Aktion;
import de.lorberex.pvlight.ws.action.pruefung.GueltigkeitBeginnVorEndeBase;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import vdv.ka.alise._2.TXAAUFBERType;

/**
 * Diese Action-Klasse prüft, ob das Beginn-Datum der Gültigkeit vor dem Ende-Datum liegt.
 *
 */
@Aktion
public class AliseGueltigkeitBeginnVorEnde extends GueltigkeitBeginnVorEndeBase {

    private static final Logger LOG = LoggerFactory.getLogger(AliseGueltigkeitBeginnVorEnde.class);

    public void execute() throws PVLightException, Exception {
        LOG.trace("begin execute()");

        // The type test guards the cast below; without it another message type would raise
        // ClassCastException.
        if (this.getMonitoring().isTxVonTyp(new TxTyp[] {TxTyp.TXAAUFBER})) { // nur bei TXAAUFBER
            TXAAUFBERType txa = (TXAAUFBERType)monitoring.getTxBase();
            // Only the Ber part of the message is checked, not other parts of the TXA.
            this.checkDateRange(txa.getTxBer());
        }

        LOG.trace("end execute()");
    }

}
