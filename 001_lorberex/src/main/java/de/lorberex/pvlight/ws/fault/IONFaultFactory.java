package de.lorberex.pvlight.ws.fault;

import de.lorberex.ws.validation.exception.IONValidationException;

import javax.xml.namespace.QName;

import org.apache.cxf.binding.soap.SoapFault;

/**
 * Factory um SOAPFaults für das ION zu produzieren.
 * 
 */
public class IONFaultFactory {

	private static final String ION_KA_PREFIX = "ka";
	private static final String ION_KA_NAMESPACE = "http://vdv/ka/common/1";
	@SuppressWarnings("unused")
	private static final SoapFault VALIDATION_FAULT = ValidationFault.createFault("", new QName(ION_KA_NAMESPACE, "", ION_KA_PREFIX));

	/**
	 * Methode um ein SOAPFault mithilfe der übergebenen Exception zu erstellen.
	 * 
	 * @param e
	 * @return das erstellte SOAPFault
	 */
	public static SoapFault createFault(Exception e) {
		SoapFault fault = null;
		if (e instanceof IONValidationException) {
			IONValidationException ve = (IONValidationException) e;
			fault = ValidationFault.createFault(ve.getMessage(), new QName(ION_KA_NAMESPACE, "255", ION_KA_PREFIX));
		} else {
			fault = ValidationFault.createFault(e.getMessage(), new QName(ION_KA_NAMESPACE, "255", ION_KA_PREFIX));
		}
		return fault;
	}
}
