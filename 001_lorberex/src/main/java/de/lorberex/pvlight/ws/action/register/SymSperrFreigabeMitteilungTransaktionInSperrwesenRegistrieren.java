/*
 * Registers a symmetric-key Sperrfreigabe notice. execute reads the transaction as
 * TXSFREIMITSYMKType through getTX and gets a FillSperrStatus from the inherited
 * getFillSperrFreigabeMitteilungStatus. It then passes both to sperMitteilungRegistrieren of the
 * injected ISperrwesenService.
 */
package de.lorberex.pvlight.ws.action.register;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.repository.SymKeyAnforderungUndAuftragRepo;
import de.lorberex.pvlight.dataaccess.dao.repository.SymKeyRepo;
import de.lorberex.pvlight.share.annotations.Aktion;
import de.lorberex.pvlight.ws.action.register.sperrmitteilung.SperrMitteilung;
import de.lorberex.services.sperrwesen.register.FillSperrStatus;
import de.lorberex.services.sperrwesen.register.ISperrwesenService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.ion._2.TXSFREIMITSYMKType;

@Aktion
public class SymSperrFreigabeMitteilungTransaktionInSperrwesenRegistrieren
        extends SperrMitteilung {

    private static Logger log = LoggerFactory
            .getLogger(SymSperrFreigabeMitteilungTransaktionInSperrwesenRegistrieren.class);

    @Autowired
    private ISperrwesenService sperwesenService;

    @Autowired
    private SymKeyRepo symKeyRepo;

    @Autowired
    private SymKeyAnforderungUndAuftragRepo symKeyAnforderungUndAuftragRepo;

    @Override
    public void execute() throws PVLightException {
        TXSFREIMITSYMKType tx = getTX(TXSFREIMITSYMKType.class);
        // This action and its asymmetric counterpart differ only in the class passed to getTX.
        // Both take the Freigabe status helper and end in the same sperMitteilungRegistrieren
        // call.
        FillSperrStatus fillSperrStatus = getFillSperrFreigabeMitteilungStatus();

        // registrieren im Sperrregister
        sperwesenService.sperMitteilungRegistrieren(tx, fillSperrStatus);
    }
}// end class
