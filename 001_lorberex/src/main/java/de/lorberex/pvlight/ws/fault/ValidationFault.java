/*
 * A SoapFault subclass that adds no state or behaviour of its own. Each constructor passes its
 * arguments unchanged to the SoapFault constructor with the same parameters, so catching this type
 * separates these faults from other SoapFaults.
 */
package de.lorberex.pvlight.ws.fault;

import java.util.ResourceBundle;

import javax.xml.namespace.QName;

import org.apache.cxf.binding.soap.SoapFault;
import org.apache.cxf.common.i18n.Message;

public class ValidationFault extends SoapFault {

	private static final long serialVersionUID = 1L;

	public ValidationFault(Message message, QName faultCode) {
		super(message, faultCode);
	}

	public ValidationFault(Message message, Throwable throwable, QName faultCode) {
		super(message, throwable, faultCode);
	}

	public ValidationFault(String message, QName faultCode) {
		super(message, faultCode);
	}

	public ValidationFault(String message, ResourceBundle bundle, QName faultCode, Object... params) {
		super(message, bundle, faultCode, params);
	}

	public ValidationFault(String message, ResourceBundle bundle, QName faultCode) {
		super(message, bundle, faultCode);
	}

	public ValidationFault(String message, ResourceBundle bundle, Throwable t, QName faultCode) {
		super(message, bundle, t, faultCode);
	}

	public ValidationFault(String message, Throwable t, QName faultCode) {
		super(message, t, faultCode);
	}

	/**
	 * Static shorthand for the message-and-fault-code constructor.
	 */
	public static ValidationFault createFault(String message, QName faultCode) {
		return new ValidationFault(message, faultCode);
	}

}
