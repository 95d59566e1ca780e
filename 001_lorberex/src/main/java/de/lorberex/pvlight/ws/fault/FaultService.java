/*
 * Contract for handling a SOAP fault: the implementation gets the failed message and runs the
 * given fault actions against it.
 */
package de.lorberex.pvlight.ws.fault;

import de.lorberex.pvlight.ws.fault.actions.AbstractFaultAction;

import java.util.List;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.interceptor.Fault;

public interface FaultService {
	
	void handleFault(List<AbstractFaultAction> faultActions, SoapMessage message) throws Fault;
}
