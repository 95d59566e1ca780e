/*
 * Abstract base for actions that post numbered messages. eintragen forwards a number, a reference
 * and a text to the injected MessageService. sperreAbgelent reads the Sperrentscheidung of the
 * TXSMIT transaction and posts one of two message numbers that the caller chooses.
 */
package de.lorberex.pvlight.ws.action.register;

import de.lorberex.jaws.service.MessageService;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Aktion;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.ion._2.MitteilungCODEType;
import vdv.ka.ion._2.TXSMITType;

@Aktion
public abstract class InMeldungRegisterEintragen extends Action {

    private static Logger log = LoggerFactory
            .getLogger(InMeldungRegisterEintragen.class);

    @Autowired
    private MessageService meldung;

    protected void eintragen(int meldungsNummer, String referenz,
            String meldungText) {
        log.trace("start eintragen()");

        meldung.message(meldungsNummer, referenz, meldungText);

        log.trace("end eintragen()");
    }

    protected void sperreAbgelent(int errorCodeZuValue3, int errorCodeZuValue4)
            throws PVLightException {

        TXSMITType txsmit = getTX(TXSMITType.class);

        MitteilungCODEType sperrEntscheidung = txsmit.getSperrEntscheidung();

        // VALUE_3 posts the first code and VALUE_4 posts the second, each referenced by the
        // monitoring id. Any other decision posts nothing. For example, sperreAbgelent(10, 20)
        // with VALUE_4 posts 20. A null decision makes the enum switch throw a
        // NullPointerException.
        switch (sperrEntscheidung) {
        case VALUE_3:
            eintragen(errorCodeZuValue3, "" + monitoring.getId(), null);
            break;
        case VALUE_4:
            eintragen(errorCodeZuValue4, "" + monitoring.getId(), null);
            break;
        default:
            break;
        }
    }

}// end class
