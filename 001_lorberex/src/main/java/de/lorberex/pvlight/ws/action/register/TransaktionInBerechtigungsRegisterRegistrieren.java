/*
 * Concrete, annotated action that runs the inherited register() step between trace logs;
 * duplicate-entry handling lives in the base class.
 */
package de.lorberex.pvlight.ws.action.register;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.share.annotations.Aktion;

@Aktion
public class TransaktionInBerechtigungsRegisterRegistrieren
        extends
            TransaktionInBerechtigungsRegisterRegistrierenBase {

    @Override
    public void execute() throws PVLightException {
        LOGGER.trace("start execute()");

        // A PruefungException from register() leaves before the end trace is written.
        register();

        LOGGER.trace("end execute()");
    }
}// end class
