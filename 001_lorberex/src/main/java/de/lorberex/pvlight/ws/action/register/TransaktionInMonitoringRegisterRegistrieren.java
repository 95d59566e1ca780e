/*
 * Action step that updates the monitoring registers for the current transaction by handing its
 * monitoring record to MonitoringService.updateMonitoring.
 */
package de.lorberex.pvlight.ws.action.register;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Aktion;
import de.lorberex.services.MonitoringService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Eintragung der Transaktionen in entsprechende Monitoring-Register
 */
@Aktion
public class TransaktionInMonitoringRegisterRegistrieren extends Action {

    private static final Logger LOGGER = LoggerFactory
            .getLogger(TransaktionInMonitoringRegisterRegistrieren.class);

    /**
     * Injected by Spring; it must be set before execute() is called.
     */
    @Autowired
    private MonitoringService monitoringService;

    @Override
    public void execute() throws PVLightException {
        LOGGER.trace("start execute()");

        // No result is returned or checked. A PVLightException thrown by the service ends
        // execute() before the end trace.
        monitoringService.updateMonitoring(getMonitoring());

        LOGGER.trace("end execute()");
    }

}// end class
