/*
 * Action step that registers the current transaction in the transaction register through
 * TransaktionsregisterService, with trace messages at start and end.
 */
package de.lorberex.pvlight.ws.action.register;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Aktion;
import de.lorberex.services.TransaktionsregisterService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Registriert die Transaktion im Transaktionsregister.
 */
@Aktion
public class TransaktionInTransaktionsregisterRegistrieren extends Action {

    private static Logger log = LoggerFactory
            .getLogger(TransaktionInTransaktionsregisterRegistrieren.class);

    /**
     * Set by Spring field injection. If the action is not created by the container, this stays
     * null and execute() fails.
     */
    @Autowired
    private TransaktionsregisterService transaktionsregisterService;

    @Override
    public void execute() throws PVLightException {
        log.trace("start execute()");

        // The monitoring record is passed as is; the service decides what gets stored.
        transaktionsregisterService.registerTransaktion(getMonitoring());

        log.trace("end execute()");
    }
}// end class
