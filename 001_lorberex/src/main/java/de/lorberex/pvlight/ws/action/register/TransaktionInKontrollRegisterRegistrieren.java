/*
 * Action step that passes the current monitoring record to KontrollRegisterService.processTxEber,
 * wrapped in trace logging.
 */
package de.lorberex.pvlight.ws.action.register;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Aktion;
import de.lorberex.services.KontrollRegisterService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Registriert die Transaktion im Kontrollregister.
 */
@Aktion
public class TransaktionInKontrollRegisterRegistrieren extends Action {

    /**
     * Unlike the loggers in the sibling actions, this one is an instance field, so each action
     * object holds its own reference.
     */
    private final Logger LOGGER = LoggerFactory
            .getLogger(TransaktionInKontrollRegisterRegistrieren.class);

    @Autowired
    private KontrollRegisterService kontrollRegisterService;

    @Override
    public void execute() throws PVLightException {
        LOGGER.trace("start execute()");

        // Exceptions from the service are not caught here.
        kontrollRegisterService.processTxEber(getMonitoring());

        LOGGER.trace("exit execute()");
    }
}
