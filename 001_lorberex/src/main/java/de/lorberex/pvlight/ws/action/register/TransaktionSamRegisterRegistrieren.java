/*
 * Action step that registers the current transaction in the SAM register by passing its monitoring
 * record to SamRegisterService.registerTransaktion.
 */
package de.lorberex.pvlight.ws.action.register;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Aktion;
import de.lorberex.services.SamRegisterService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Aktion
public class TransaktionSamRegisterRegistrieren extends Action {

    private static final Logger LOGGER = LoggerFactory
            .getLogger(TransaktionSamRegisterRegistrieren.class);

    @Autowired
    private SamRegisterService samRegisterService;

    /**
     * Declares Exception as well as PVLightException, so callers must handle any checked exception
     * the service may throw.
     */
    @Override
    public void execute() throws PVLightException, Exception {
        LOGGER.trace("start execute()");

        samRegisterService.registerTransaktion(getMonitoring());

        LOGGER.trace("exit execute()");
    }
}
