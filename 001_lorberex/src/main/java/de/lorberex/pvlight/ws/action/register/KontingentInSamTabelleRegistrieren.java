/*
 * Reads the synchronous transaction response held by the current Monitoring record and expects it
 * to be a TXUEBERKONType. From it, it takes the SAM ID, key version, generated usage limit and
 * transaction time. It stores these together as one SamKontingent through the injected repository.
 */
package de.lorberex.pvlight.ws.action.register;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.repository.ISamKontingentRepository;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.dataaccess.model.register.SamKontingent;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Aktion;

import java.util.Calendar;

import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.kvp_dl_pv._2.TXUEBERKONType;

/**
 * Registriert das Kontingent im SAM-Register
 */

@Aktion
public class KontingentInSamTabelleRegistrieren extends Action {

    @Autowired
    private ISamKontingentRepository samKontingentRepo;

    @Override
    public void execute() throws PVLightException, Exception {
        Monitoring m = getMonitoring();
        TXUEBERKONType response;
        // A response of any other type is logged and the ClassCastException is rethrown, so
        // nothing is saved.
        try {
            response = (TXUEBERKONType) m.getSynchronTxResponse();
        } catch (ClassCastException e) {
            log.error("response must be of TXUEBERKONType", e);
            throw e;
        }

        long samSAMID = response.getSamSAMID();
        long schluesselVersion = response.getSamSchluesselID()
                .getSchluesselVersion();
        long kontingent = response.getSamNutzungsLimitGen();
        Calendar transTransaktionsZeitpunkt = response.getTxbase()
                .getTransTransaktionsZeitpunkt();

        // Constructor arguments go in this order: ID, key version, limit, time. All four come from
        // the same response.
        SamKontingent samKontingent = new SamKontingent(samSAMID,
                schluesselVersion, kontingent, transTransaktionsZeitpunkt);

        // Saving is the last step, so a failed cast or read above leaves the repository untouched.
        samKontingentRepo.save(samKontingent);

    }

}
