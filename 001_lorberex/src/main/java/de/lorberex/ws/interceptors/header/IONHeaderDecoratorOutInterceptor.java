/*
 * Adds the ION header to an outgoing SOAP message during the "user-protocol" phase. It takes the
 * header object stored on the exchange for the outbound direction, makes sure the SAAJ message has
 * a SOAP header element, and hands both to a header decorator. Before writing, the decorator is
 * given a prefix-to-namespace map. Its ION_KA namespace comes from the message's binding and its
 * WSA namespace comes from the cache.
 */
package de.lorberex.ws.interceptors.header;

import de.lorberex.services.WSCache;
import de.lorberex.vdv.ion.security.soap.header.SOAPHeaderDecorator;
import de.lorberex.vdv.ion.security.soap.header.SOAPHeaderType;
import de.lorberex.vdv.ion.security.soap.header.ion.IONSOAPHeaderNSPrefix;
import de.lorberex.ws.context.MessageDirection;
import de.lorberex.ws.interceptors.AbstractIONInterceptor;
import de.lorberex.ws.soap.ns.BindingNamespaceMapper;

import java.util.HashMap;
import java.util.Map;

import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.binding.soap.saaj.SAAJOutInterceptor;
import org.apache.cxf.interceptor.Fault;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service( "ionHeaderDecoratorOutInterceptor" )
public class IONHeaderDecoratorOutInterceptor
    extends AbstractIONInterceptor {

    // -------------------------------------------------------- Constants
    private static final Logger logger =
        LoggerFactory.getLogger( IONHeaderDecoratorOutInterceptor.class );

    // -------------------------------------------------- Instance Fields
    @Autowired
    private WSCache cache;

    @Autowired
    private BindingNamespaceMapper bindingMapper;

    // ------------------------------------------------------ Constructor
    public IONHeaderDecoratorOutInterceptor() {

        super( "user-protocol" );
        // SAAJOutInterceptor must run first, because it puts the SOAPMessage content on the
        // message that handleMessage reads.
        addAfter( SAAJOutInterceptor.class.getName() );
        // This runs after IONHeaderOutInterceptor, so the ION header it prepares should already be
        // on the exchange.
        addAfter( IONHeaderOutInterceptor.class.getName() );
    }

    // --------------------------------------- SoapInterceptor interface
    @Override
    public void handleMessage( final SoapMessage message )
        throws Fault {

        if ( logger.isTraceEnabled() ) {
            logger.trace( "Enter handleMessage()" );
        }

        SOAPHeaderType ionHeader =
            getIONHeaderFromExchange( message, MessageDirection.OUTBOUND );

        SOAPMessage soapMsg = message.getContent( SOAPMessage.class );
        try {

            SOAPHeader soapHeader = soapMsg.getSOAPHeader();
            // A message without a header element gets a new, empty one on its envelope, so the
            // decorator always has a target to write into.
            if ( soapHeader == null ) {
                soapHeader = soapMsg.getSOAPPart().getEnvelope().addHeader();
            }

            String kaNamespace = bindingMapper.getKaHeaderNamespace( message );
            final Map<String,String> namespaces = new HashMap<String,String>();
            // The keys are namespace prefixes, and the values are the namespace URIs the decorator
            // binds to them.
            namespaces.put( IONSOAPHeaderNSPrefix.ION_KA.getPrefix(), kaNamespace );
            namespaces.put( IONSOAPHeaderNSPrefix.WSA.getPrefix(),
                cache.getWsaNamespace() );

            SOAPHeaderDecorator decorator = getHeaderDecorator();
            // The lock keeps setNamespaces and decorate together, so a concurrent call here cannot
            // swap the namespaces between the two steps.
            synchronized ( decorator ) {
                decorator.setNamespaces( namespaces );
                decorator.decorate( soapHeader, ionHeader );
            }

        } catch ( SOAPException e ) {
            logger.warn( "Decorating SOAP message header failed" );
            // The SOAPException is wrapped in a Fault so the failure propagates through the CXF
            // interceptor chain.
            throw new Fault( e );
        }

        if ( logger.isTraceEnabled() ) {
            logger.trace( "Leave handleMessage()" );
        }
    }

}
