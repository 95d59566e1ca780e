/*
 * Resolves the configured WsFault for a failed SOAP exchange and runs each fault action against it
 * in list order. The message's exception content is read as a CXF Fault, WsFaultManager maps its
 * cause to a WsFault record, and each action gets the same message and WsFault through its setters
 * before execute() is called.
 */
package de.lorberex.pvlight.ws.fault;

import de.lorberex.pvlight.dataaccess.model.WsFault;
import de.lorberex.pvlight.ws.fault.actions.AbstractFaultAction;

import java.util.List;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.interceptor.Fault;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class IONFaultService implements FaultService {

    private static final Logger logger = LoggerFactory.getLogger(IONFaultService.class);

    @Autowired
    private WsFaultManager wsFaultManager;

    @Override
    public void handleFault(List<AbstractFaultAction> faultActions, SoapMessage message) throws Fault {
        if (logger.isTraceEnabled()) {
            logger.trace("Enter handleFault()");
        }

        // The exception content must be a Fault, or this cast fails before any action runs.
        Fault fault = (Fault) message.getContent(Exception.class);
        WsFault wsFault = wsFaultManager.getWsFaultFromSoapFault(fault);
        if (logger.isDebugEnabled()) {
            logger.debug(wsFaultManager.getWsFaultLogMessage(wsFault).toString());
        }

        // A Fault thrown by an action leaves this loop, so the actions after it in the list do not
        // run.
        for (AbstractFaultAction next : faultActions) {
            next.setMessage(message);
            next.setWsFault(wsFault);
            next.execute();
        }

        if (logger.isTraceEnabled()) {
            logger.trace("Leave handleFault()");
        }
    }
}
