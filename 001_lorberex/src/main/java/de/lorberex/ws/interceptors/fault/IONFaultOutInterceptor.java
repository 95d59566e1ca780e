/*
 * Chooses and runs the actions for an outgoing SOAP fault. handleMessage takes the Fault stored as
 * the message's Exception content and reads its cause. getFaultActions turns that cause into an
 * ordered action list, which FaultService.handleFault applies to the message. A cause that
 * isHandable recognises gets monitoring, message, TXA and SOAP response actions; any other cause,
 * or none, gets only the message action.
 */
package de.lorberex.ws.interceptors.fault;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.ws.fault.FaultService;
import de.lorberex.pvlight.ws.fault.actions.AbstractFaultAction;
import de.lorberex.vdv.ion.security.exception.IONException;
import de.lorberex.ws.interceptors.AbstractIONInterceptor;
import de.lorberex.ws.validation.exception.IONValidationException;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.UnmarshalException;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.binding.soap.interceptor.Soap11FaultOutInterceptor;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.phase.Phase;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Outgoing interceptor to handle Faults
 * 
 *
 */
@Service("faultOutInterceptor")
public class IONFaultOutInterceptor extends AbstractIONInterceptor {
	private static final Logger logger = LoggerFactory.getLogger(IONFaultOutInterceptor.class);
	
	@Autowired
	private FaultService faultService;
	
	@Autowired @Qualifier("sendMessageAction")
	private AbstractFaultAction messageAction;
	@Autowired @Qualifier("createMonitoringAction")
	private AbstractFaultAction monitoringAction;
	@Autowired @Qualifier("sendSoapResponseAction")
	private AbstractFaultAction soapResponseAction;
	@Autowired @Qualifier("sendTxaAction")
	private AbstractFaultAction txaAction;


	/**
	 * Constructor
	 */
	public IONFaultOutInterceptor() {
		super(Phase.PREPARE_SEND);
		// Runs in PREPARE_SEND, ordered ahead of Soap11FaultOutInterceptor, so the fault actions
		// act before CXF's SOAP 1.1 fault handling.
		addBefore(Soap11FaultOutInterceptor.class.getName());
	}


	@Override
	public void handleMessage(SoapMessage message) throws Fault {
		if(logger.isTraceEnabled()) logger.trace("Enter handleMessage()");
		
		Fault fault = (Fault) message.getContent(Exception.class);
		Exception faultCause = (Exception) fault.getCause();
		
		faultService.handleFault(getFaultActions(faultCause), message);

		if(logger.isTraceEnabled()) logger.trace("Leave handleMessage()");
	}


	
	/**
	 * Check if the fault is one of the handled exception types
	 * (validation, unmarshalling, PVLight or ION exceptions).
	 * 
	 * @param faultCause
	 * 
	 * @return false if the cause is null or of another type
	 */
	private boolean isHandable(Exception faultCause) {
		boolean isHandable = false;
		
		if(faultCause == null) {
			return isHandable;
		}
		if(faultCause instanceof IONValidationException ||
				faultCause instanceof UnmarshalException ||
				faultCause instanceof PVLightException ||
				faultCause instanceof IONException) {
			isHandable = true;
		}
		return isHandable;
	}
	
	
	/**
	 * Example: an IONValidationException cause yields monitoring, message, TXA and SOAP response,
	 * in that order. A RuntimeException or null cause yields only the message action, which is
	 * added in every case.
	 */
	private List<AbstractFaultAction> getFaultActions(Exception faultCause) {
		List<AbstractFaultAction> ret = new ArrayList<AbstractFaultAction>();
		
		boolean isHandable = isHandable(faultCause);
		
		if(isHandable) {
			//create monitoring entry
			ret.add(monitoringAction);
		}
		//send fault message
		ret.add(messageAction);
		if(isHandable) {
			//send TXA
			ret.add(txaAction);
			//create soap response with generic fault
			ret.add(soapResponseAction);
		}
		
		return ret;
	}

}
