/*
 * Registers a Sperraufhebung request for an asymmetric key: execute reads TXSAANFASYMKType through
 * the generic getTX and passes it to sperrAnforderungAsymKeyregistrieren of the injected
 * ISperrwesenService.
 */
package de.lorberex.pvlight.ws.action.register;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.share.annotations.Aktion;
import de.lorberex.pvlight.ws.action.pruefung.TXSANFAction;
import de.lorberex.services.sperrwesen.register.ISperrwesenService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.ion._2.TXSAANFASYMKType;

@Aktion
public class SperrAufhebungAnforderungAsymTransaktionInSperrwesenRegistrieren
        extends TXSANFAction {

    private static Logger log = LoggerFactory
            .getLogger(SperrAufhebungAnforderungAsymTransaktionInSperrwesenRegistrieren.class);

    @Autowired
    private ISperrwesenService sperwesenService;

    @Override
    public void execute() throws PVLightException {
        log.trace("start execute()");

        // The asymmetric Sperr request action uses getTXSANFASYMKType, but this action reads its
        // transaction with getTX. It sends decision 1 and reason 4, against that action's 0 and 3.
        TXSAANFASYMKType txsanfasymkType = getTX(TXSAANFASYMKType.class);

        // (txsanfasymkType,Entscheidung,Entscheidungsgrund,Transaktionsnummer)
        sperwesenService.sperrAnforderungAsymKeyregistrieren(txsanfasymkType,
                1, 4, 0);

        log.trace("end execute()");

    }
}// end class
