/*
 * Extracts the ION header from a CXF message by running the parser registered as "ionHeaderParser"
 * over the message's SAAJ SOAP header.
 */
package de.lorberex.ws.interceptors.header;

import de.lorberex.vdv.ion.security.soap.SOAPParser;
import de.lorberex.vdv.ion.security.soap.header.SOAPHeaderType;
import de.lorberex.vdv.ion.security.soap.header.ion.IONSOAPHeaderException;
import de.lorberex.ws.context.MessageDirection;

import javax.annotation.Resource;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;

import org.apache.cxf.binding.soap.SoapMessage;
import org.springframework.stereotype.Service;

@Service( "ionHeaderHelper" )
public class IonHeaderHelper
    implements HeaderHelperService {

    // -------------------------------------------------- Instance Fields
    @Resource( name = "ionHeaderParser" )
    private SOAPParser headerParser;

    // -------------------------------------- HeaderHelperService Interface
    @Override
    public SOAPHeaderType getIONHeader( final SoapMessage message,
        final MessageDirection msgDirection )
        throws IONSOAPHeaderException {

        SOAPHeaderType ionHeader = null;
        SOAPMessage soapMsg = message.getContent( SOAPMessage.class );

        try {
            SOAPHeader soapHeader = soapMsg.getSOAPHeader();
            // If the message has no SOAP header, the parser is skipped and null is returned.
            if ( soapHeader != null ) {
                ionHeader = headerParser.parse( soapHeader, soapMsg );
            }

        } catch ( SOAPException e ) {
            // A SAAJ failure is rethrown as IONSOAPHeaderException, so callers handle a single
            // checked exception type.
            throw new IONSOAPHeaderException( e );
        }

        return ionHeader;
    }

}
