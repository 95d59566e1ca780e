/*
 * Adapts the generic duplicate check of AliseTXxAufBerDoppelt to TXA/AUFBER messages. It supplies
 * how the TXIDENTAM element is read and which order type is checked.
 */
package de.lorberex.alise.ws.action.pruefung;

import de.lorberex.pvlight.schema.AuftragsTypCODEType;
import de.lorberex.pvlight.share.annotations.Aktion;

import vdv.ka.alise._2.TXAAUFBERType;
import vdv.ka.alise._2.TXIDENTAMType;

/**
 * Zu Doubletten-Prüfung von TXA/AUFBER-Namp.
 * 
 *
 */
@Aktion
public class AliseTXAAufBerDoppelt extends AliseTXxAufBerDoppelt<TXAAUFBERType> {


    @Override
    protected TXIDENTAMType getTxIdentAm(TXAAUFBERType txAUFBER) {
        return txAUFBER.getTxIdentam();
    }

    /**
     *
     * @return Typ des zu prüfenden Auftrags
     */
    @Override
    protected AuftragsTypCODEType getAuftragstyp() {
        // Always returns VALUE_AKTIONSAUFTRAG_AUSGABE, whatever the message holds.
        return AuftragsTypCODEType.VALUE_AKTIONSAUFTRAG_AUSGABE;
    }

}
