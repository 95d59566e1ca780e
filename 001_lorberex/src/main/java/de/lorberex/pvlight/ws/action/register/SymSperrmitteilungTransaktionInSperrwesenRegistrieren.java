/*
 * Registers a symmetric-key Sperrmitteilung. execute reads the transaction as TXSMITSYMKType
 * through getTX and gets a FillSperrStatus from the inherited getFillSperrMitteilungStatus. It
 * then passes both to sperMitteilungRegistrieren of the injected ISperrwesenService.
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

import vdv.ka.ion._2.TXSMITSYMKType;

@Aktion
public class SymSperrmitteilungTransaktionInSperrwesenRegistrieren extends
        SperrMitteilung {

    private static Logger log = LoggerFactory
            .getLogger(SymSperrmitteilungTransaktionInSperrwesenRegistrieren.class);

    @Autowired
    private ISperrwesenService sperwesenService;

    @Autowired
    private SymKeyRepo symKeyRepo;

    @Autowired
    private SymKeyAnforderungUndAuftragRepo symKeyAnforderungUndAuftragRepo;

    @Override
    public void execute() throws PVLightException {
        TXSMITSYMKType tx = getTX(TXSMITSYMKType.class);
        // The Freigabe variant differs only in calling getFillSperrFreigabeMitteilungStatus and
        // reading TXSFREIMITSYMKType. The asymmetric counterpart uses this same helper with
        // TXSMITASYMKType.
        FillSperrStatus fillSperrStatus = getFillSperrMitteilungStatus();

        // registrieren im Sperrregister
        sperwesenService.sperMitteilungRegistrieren(tx, fillSperrStatus);
    }
}// end class
