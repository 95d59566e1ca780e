package de.lorberex.ws.soap.ns;

import org.apache.cxf.binding.soap.SoapMessage;

public interface BindingNamespaceMapper {

	/**
	 * Overwrite method to determine the namespace for the KA header
	 * 
	 * @param message current SOAP message
	 * @return KA header namespace
	 */
	String getKaHeaderNamespace(SoapMessage message);

	/**
	 * Overwrite method to determine the KA routing version.
	 * 
	 * The routing version may be different to all other KA header and content
	 * versions.
	 * 
	 * @param message current SOAP message
	 * @return KA routing version
	 */
	String getKaRoutingVersion(SoapMessage message);
}
