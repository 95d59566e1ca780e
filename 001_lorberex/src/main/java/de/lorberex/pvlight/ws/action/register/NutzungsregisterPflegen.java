/*
 * Action step that hands the current transaction's monitoring record to NutzungsregisterService,
 * which enters its usage data into the usage register.
 */
package de.lorberex.pvlight.ws.action.register;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Aktion;
import de.lorberex.services.NutzungsregisterService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Aktion
public class NutzungsregisterPflegen extends Action {

    private static final Logger LOGGER = LoggerFactory
            .getLogger(NutzungsregisterPflegen.class);

    @Autowired
    private NutzungsregisterService nutzungsregisterService;

    /*
     * Eintragung der Nutzungsdaten der Transaktion in das Nutzungsregister
     */
    @Override
    public void execute() throws PVLightException {
        LOGGER.trace("start execute()");

        // Reads the inherited monitoring field directly, where other actions here call
        // getMonitoring(). A PVLightException from the service propagates to the caller.
        nutzungsregisterService.registerNutzungsdaten(monitoring);

        LOGGER.trace("exit execute()");
    }
}
