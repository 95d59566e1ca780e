package de.lorberex.ws.soap;

import org.apache.cxf.binding.soap.SoapMessage;

/**
 * Service for manually sending SOAP response messages.
 * 
 * This is helpful when sending SOAP Fault messages from Interceptors.
 */
public interface SoapMessageService {

	/**
	 * Send a SOAP response message to client
	 * 
	 * @param content an object
	 */
	void sendResponseMessage(SoapMessage message, Object content);
}
