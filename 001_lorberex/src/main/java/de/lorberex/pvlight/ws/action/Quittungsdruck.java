/*
 * Registers an action for receipt printing whose execute always throws
 * UnsupportedOperationException, so running it always fails.
 */
package de.lorberex.pvlight.ws.action;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Aktion;
import de.lorberex.services.NutzungsregisterService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Aktion
public class Quittungsdruck extends Action {

    private static final Logger LOGGER = LoggerFactory.getLogger(Quittungsdruck.class);

    @Autowired
    private NutzungsregisterService nutzungsregisterService;

    @Override
    public void execute() throws PVLightException, Exception {
        // The exception is unchecked and not a PVLightException, so callers that catch only
        // PVLightException will not catch it.
        throw new UnsupportedOperationException("Quittungsdruck");
    }
    


}
