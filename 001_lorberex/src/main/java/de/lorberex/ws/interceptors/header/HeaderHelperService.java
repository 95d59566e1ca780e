/*
 * Declares one operation that returns the ION header of a CXF SOAP message for a given message
 * direction, failing with IONSOAPHeaderException.
 */
package de.lorberex.ws.interceptors.header;

import de.lorberex.vdv.ion.security.soap.header.SOAPHeaderType;
import de.lorberex.vdv.ion.security.soap.header.ion.IONSOAPHeaderException;
import de.lorberex.ws.context.MessageDirection;

import org.apache.cxf.binding.soap.SoapMessage;

public interface HeaderHelperService {

    SOAPHeaderType getIONHeader( SoapMessage message,
        MessageDirection msgDirection ) throws IONSOAPHeaderException;

}
