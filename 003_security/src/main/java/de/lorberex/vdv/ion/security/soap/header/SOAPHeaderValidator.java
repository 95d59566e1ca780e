package de.lorberex.vdv.ion.security.soap.header;

/**
 * Validiere einen SOAP-Header
 * 
 */
public interface SOAPHeaderValidator {

    /**
     * Validiere einen SOAPHeader
     * 
     * 
     * @param header
     *            SOAPHeaderImpl
     * @throws SOAPHeaderException
     *             SOAPHeaderException
     */
    public void validate(SOAPHeaderType header) throws SOAPHeaderException;

}
