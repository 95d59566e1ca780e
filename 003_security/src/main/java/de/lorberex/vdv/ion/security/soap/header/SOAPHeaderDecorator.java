package de.lorberex.vdv.ion.security.soap.header;

import java.util.Map;

import javax.xml.soap.SOAPHeader;

/**
 * Dekoriere einen SOAPHeader mit anderen SOAPHeader-Implementationen.
 * 
 */
public interface SOAPHeaderDecorator {

    /**
     * Dekoriere einen SOAP-Header
     * 
     * @param soapHeader
     *            SOAP-Message
     * @param shType
     *            Other SOAP Header
     * @return decorated SOAP-Header
     */
    public SOAPHeader decorate(SOAPHeader soapHeader, Object shType);

    /**
     * Ermittle die Namespace-Mappings
     * 
     * @return Map with prefix (key) & namespace-url (value)
     * 
     * 
     */
    public Map<String, String> getNamespaces();

    /**
     * Setze die Namespace-Mappings
     * 
     * @param namespaces
     *            Map with prefix (key) & namespace-url (value)
     * 
     * 
     */
    public void setNamespaces(Map<String, String> namespaces);

}
