/*
 * Inbound CXF interceptor that reads the ION header from the SOAP header, stores it in a new
 * exchange context, and keys that context to the inbound direction on the message. The header is
 * registered in the "pre-protocol" phase and ordered after SAAJInInterceptor. If the header is
 * incomplete, it is swapped for the response header of the context that the outbound interceptor
 * stored. The context also holds the SOAP action and, when the configured parser can read that
 * action, the service name taken from it. A SOAPHeaderException becomes a CXF Fault, which stops
 * handling of the message.
 */
package de.lorberex.ws.interceptors.header;

import de.lorberex.vdv.ion.security.info.LogMessage;
import de.lorberex.vdv.ion.security.soap.header.SOAPHeaderException;
import de.lorberex.vdv.ion.security.soap.header.SOAPHeaderType;
import de.lorberex.vdv.ion.security.soap.routing.AdressType;
import de.lorberex.vdv.ion.security.soap.routing.AdressTypeParser;
import de.lorberex.ws.context.ExchangeContext;
import de.lorberex.ws.context.MessageDirection;
import de.lorberex.ws.interceptors.AbstractIONInterceptor;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.binding.soap.saaj.SAAJInInterceptor;
import org.apache.cxf.interceptor.Fault;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service( "ionHeaderInInterceptor" )
public class IONHeaderInInterceptor
    extends AbstractIONInterceptor
{

    // -------------------------------------------------------- Constants
    private final static Logger logger =
        LoggerFactory.getLogger( IONHeaderInInterceptor.class );

    // -------------------------------------------------- Instance Fields
    @Autowired
    @Qualifier("ionActionAdressParser")
    private AdressTypeParser adressParser;

    // ------------------------------------------------------ Constructor
    public IONHeaderInInterceptor() {

        super( "pre-protocol" );
        // Only orders this interceptor within its phase, after the SAAJ inbound interceptor.
        addAfter( SAAJInInterceptor.class.getName() );
    }

    // --------------------------------------- SoapInterceptor Interface
    @Override
    public void handleMessage(
        final SoapMessage message )
        throws Fault {

        if ( logger.isTraceEnabled() ) {
            logger.trace( "Enter handleMessage()" );
        }

        // The payload is turned into XML only when debug logging is on, so other log levels pay
        // nothing for it.
        if ( logger.isDebugEnabled() ) {
            LogMessage buffer = new LogMessage( "ION Header Inbound", true );
            buffer.put( "Payload" ).append( getMessageXml( message ) );
            logger.debug( buffer.toString() );
        }

        try {

            SOAPHeaderType ionHeader = getIONHeaderFromSOAPHeader( message );
            String soapAction = getSOAPAction( message );

            // The fallback needs both an outbound context and an ION header inside it. If either
            // is null, the incomplete header read from the message is kept and stored unchanged.
            if ( ionHeader.isIncomplete() ) {
                ExchangeContext outboundExchangeContext =
                        getExchangeContext( message, MessageDirection.OUTBOUND );
                if ( outboundExchangeContext != null
                    && outboundExchangeContext.getIonHeader() != null ) {
                    ionHeader =
                        outboundExchangeContext.getIonHeader().getResponseHeader();
                }
            }

            // A new context is built on every call, so an earlier inbound context for this message
            // is replaced, not merged. SOAP_ACTION is stored even when the action is null.
            ExchangeContext exchangeContext = new ExchangeContext();
            exchangeContext.put( ExchangeContext.ExchangeContextEnum.MESSAGE,
                message );
            exchangeContext.put( ExchangeContext.ExchangeContextEnum.ION_HEADER,
                ionHeader );
            exchangeContext.put( ExchangeContext.ExchangeContextEnum.SOAP_ACTION,
                soapAction );
            // SOAP_ACTION_METHOD is set only when an action exists and the parser returns an
            // address. Otherwise the key stays absent.
            if ( soapAction != null ) {
                AdressType to = this.adressParser.parse( soapAction );
                if ( to != null ) {
                    exchangeContext.put( ExchangeContext.ExchangeContextEnum.SOAP_ACTION_METHOD,
                        to.getDienstName() );
                }
            }

            // IONHeaderOutInterceptor reads this inbound context back when its own header is
            // incomplete.
            storeExchangeContext( message, exchangeContext, MessageDirection.INBOUND );

        } catch ( SOAPHeaderException e ) {
            logger.warn( "Getting header from SOAP message failed" );
            throw new Fault( e );
        }

        if ( logger.isTraceEnabled() ) {
            logger.trace( "Leave handleMessage()" );
        }
    }

}
