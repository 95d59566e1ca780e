package de.lorberex.vdv.ion.security.soap.header;

/**
 * Erzeuge einen SOAPHeader
 * 
 */
public interface SOAPHeaderFactory {

    /**
     * Erzeuge einen SOAPHeader
     * 
     * 
     * @return SOAPHeaderImpl SOAP Header
     */
    public SOAPHeaderType createSOAPHeader();

}
