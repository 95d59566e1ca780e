package de.lorberex.alise.ws.action.pruefung;

import de.lorberex.pvlight.schema.AuftragsTypCODEType;
import de.lorberex.pvlight.share.annotations.Aktion;

import vdv.ka.alise._2.TXEAUFBERType;
import vdv.ka.alise._2.TXIDENTAMType;

/**
 * Prüft, ob für die übermittelte Entsperr-Aktion für den übermittelten TxIdentAM
 * <b>kein</b> Aktionsauftragsbestands-Eintrag vom Typ Entsperrung existiert.
 * 
 *
 */
@Aktion
public class AliseTXEAufBerDoppelt extends AliseTXxAufBerDoppelt<TXEAUFBERType> {

    @Override
    protected TXIDENTAMType getTxIdentAm(TXEAUFBERType txAUFBER) {
        return txAUFBER.getTxIdentam();
    }

    @Override
    protected AuftragsTypCODEType getAuftragstyp() {
        return AuftragsTypCODEType.VALUE_AKTIONSAUFTRAG_ENTSPERRUNG;
    }

}
