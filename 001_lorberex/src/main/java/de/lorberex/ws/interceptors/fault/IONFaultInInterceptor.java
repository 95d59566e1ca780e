/*
 * Rewraps a SOAP fault found on an incoming message as an IONSoapFault carrying the raw message
 * XML. It runs in UNMARSHAL after Soap11FaultInInterceptor, which supplies the Fault content.
 */
package de.lorberex.ws.interceptors.fault;

import de.lorberex.pvlight.share.ws.fault.IONSoapFault;
import de.lorberex.ws.interceptors.AbstractIONInterceptor;
import de.lorberex.ws.soap.SoapMessageHelper;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.binding.soap.interceptor.Soap11FaultInInterceptor;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.phase.Phase;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Incoming interceptor to handle Faults
 * 
 *
 */
@Service("faultInInterceptor")
public class IONFaultInInterceptor extends AbstractIONInterceptor {
	private static final Logger logger = LoggerFactory.getLogger(IONFaultInInterceptor.class);


	/**
	 * Constructor
	 */
	public IONFaultInInterceptor() {
		super(Phase.UNMARSHAL);
		addAfter(Soap11FaultInInterceptor.class.getName());

	}

	@Override
	public void handleMessage(SoapMessage message) throws Fault {
		if(logger.isTraceEnabled()) logger.trace("Enter handleMessage()");

		try {
			Exception fault = message.getContent(Exception.class);
			// A null or non-Fault content fails this check, leaving the message untouched.
			if(fault instanceof Fault) {
				//raw soap message
				String msgXml = SoapMessageHelper.getMessageXml(message);
				// Without raw XML, the original Fault stays as the message's exception content.
				if(msgXml != null) {
					IONSoapFault ionFault = IONSoapFault.createFault((Fault) fault);
					ionFault.setFaultXml(msgXml);
					message.setContent(Exception.class, ionFault);
					
					if(logger.isDebugEnabled()) logger.debug("Changed fault object from {} to {}", fault.getClass().getName(), this.getClass().getName());
				}
			}
		}
		catch(Exception e) {
			logger.warn(e.getMessage(), e);
		}
		
		if(logger.isTraceEnabled()) logger.trace("Leave handleMessage()");
	}

}
