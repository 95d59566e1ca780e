package de.lorberex.alise.ws.action.pruefung;

import de.lorberex.pvlight.schema.AuftragsTypCODEType;
import de.lorberex.pvlight.share.annotations.Aktion;

import vdv.ka.alise._2.TXIDENTAMType;
import vdv.ka.alise._2.TXRAUFBERType;

/**
 * Zu Doubletten-Prüfung von TXR/AUFBER-Namp.
 * 
 *
 */
@Aktion
public class AliseTXRAufBerDoppelt extends AliseTXxAufBerDoppelt<TXRAUFBERType> {
    @Override
    protected TXIDENTAMType getTxIdentAm(TXRAUFBERType txAUFBER) {
        return txAUFBER.getTxIdentam();
    }

    /**
     * Abzufragender Aktionsauftrag ist der vom Typ Rücknahme
     * @return Typ des zu prüfenden Auftrags
     */
    @Override
    protected AuftragsTypCODEType getAuftragstyp() {
        return AuftragsTypCODEType.VALUE_AKTIONSAUFTRAG_RUECKNAHME;
    }

}
