/*
 * Supplies a new ION header object whose routing address is already present, so the header parser
 * can fill in its fields; sender, receiver and transaction values stay null until set.
 */
package de.lorberex.vdv.ion.security.soap.header.ion;

import de.lorberex.vdv.ion.security.soap.header.SOAPHeaderFactory;
import de.lorberex.vdv.ion.security.soap.header.SOAPHeaderType;
import de.lorberex.vdv.ion.security.soap.routing.AdressType;
import de.lorberex.vdv.ion.security.soap.routing.ion.IONAdressType;

import org.springframework.stereotype.Service;

/**
 * Erzeuge einen SOAPHeader
 * 
 */
@Service("ionHeaderFactory")
public class IONSOAPHeaderFactory implements SOAPHeaderFactory {

    /**
     * Erzeuge einen SOAPHeader
     * 
     * 
     * @return SOAPHeaderImpl SOAP Header
     */
    @Override
    public SOAPHeaderType createSOAPHeader() {
        IONSOAPHeaderType ionHeader = IONSOAPHeaderType.getInstance();
        AdressType toAdress = IONAdressType.getInstance();
        ionHeader.setTo(toAdress);
        return ionHeader;
    }

}
