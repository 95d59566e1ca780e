/*
 * A CXF SoapFault that can also carry the XML of the received fault message. createFault copies an
 * existing Fault into it, and toString appends the XML.
 */
package de.lorberex.pvlight.share.ws.fault;

import javax.xml.namespace.QName;

import org.apache.cxf.binding.soap.SoapFault;
import org.apache.cxf.interceptor.Fault;

/**
 * SOAP-Fault einer eingehenden Nachricht, der zusaetzlich das XML der Fault-Nachricht traegt.
 */
public class IONSoapFault extends SoapFault {

	private static final long serialVersionUID = 1L;

	private String faultXml;

	public IONSoapFault(String message, Throwable cause, QName faultCode) {
		super(message, cause, faultCode);
	}

	/** Kopie eines Faults (Meldung, Ursache, Codes, Detail) */
	public static IONSoapFault createFault(Fault fault) {
		// Fields common to every CXF Fault are copied first; role, node, subcodes and namespaces
		// are copied only when the source is a SoapFault.
		IONSoapFault ionFault = new IONSoapFault(fault.getMessage(), fault.getCause(), fault.getFaultCode());
		ionFault.setDetail(fault.getDetail());
		ionFault.setStatusCode(fault.getStatusCode());
		ionFault.setLang(fault.getLang());
		if (fault instanceof SoapFault) {
			SoapFault soapFault = (SoapFault) fault;
			ionFault.setRole(soapFault.getRole());
			ionFault.setNode(soapFault.getNode());
			ionFault.setSubCodes(soapFault.getSubCodes());
			ionFault.setNamespaces(soapFault.getNamespaces());
		}
		return ionFault;
	}

	/** XML der empfangenen Fault-Nachricht */
	public void setFaultXml(String faultXml) {
		this.faultXml = faultXml;
	}

	@Override
	public String toString() {
		// With no XML set, the text equals the plain SoapFault text.
		return super.toString() + (faultXml != null ? "\n" + faultXml : "");
	}
}
