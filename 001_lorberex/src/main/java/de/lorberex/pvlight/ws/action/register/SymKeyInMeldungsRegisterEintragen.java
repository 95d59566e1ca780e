/*
 * Action step that records the current transaction in the notification register via the inherited
 * eintragen helper.
 */
package de.lorberex.pvlight.ws.action.register;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.share.annotations.Aktion;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Aktion
public class SymKeyInMeldungsRegisterEintragen extends
        InMeldungRegisterEintragen {

    private static Logger log = LoggerFactory
            .getLogger(SymKeyInMeldungsRegisterEintragen.class);

    @Override
    public void execute() throws PVLightException {
        log.trace("start execute()");

        // Passes the fixed code 1005, the monitoring ID turned into a string by concatenation, and
        // null as the third argument.
        eintragen(1005, "" + monitoring.getId(), null);

        log.trace("end execute()");
    }
}// end class
