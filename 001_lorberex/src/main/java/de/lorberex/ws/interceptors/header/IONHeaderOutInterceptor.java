/*
 * Outbound counterpart of the inbound header interceptor, registered in the "user-protocol" phase
 * after SAAJOutInterceptor. It reads the ION header from the SOAP body, not the header. It then
 * renames the target service from a request name to its response name through a fixed table. If
 * the header is still incomplete, it takes the response header of the context that the inbound
 * interceptor stored. The result is stored as a new context for the outbound direction. A
 * SOAPHeaderException is turned into a CXF Fault.
 */
package de.lorberex.ws.interceptors.header;

import de.lorberex.vdv.ion.security.info.LogMessage;
import de.lorberex.vdv.ion.security.soap.header.SOAPHeaderException;
import de.lorberex.vdv.ion.security.soap.header.SOAPHeaderType;
import de.lorberex.ws.context.ExchangeContext;
import de.lorberex.ws.context.MessageDirection;
import de.lorberex.ws.interceptors.AbstractIONInterceptor;

import java.util.HashMap;
import java.util.Map;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.binding.soap.saaj.SAAJOutInterceptor;
import org.apache.cxf.interceptor.Fault;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service( "ionHeaderOutInterceptor" )
public class IONHeaderOutInterceptor
    extends AbstractIONInterceptor
{

    // -------------------------------------------------------- Constants
    private static final Logger logger =
        LoggerFactory.getLogger( IONHeaderOutInterceptor.class );

    // -------------------------------------------------- Instance Fields
    private Map<String,String> serviceMapping;

    // ------------------------------------------------------ Constructor
    public IONHeaderOutInterceptor() {

        super( "user-protocol" );
        addAfter( SAAJOutInterceptor.class.getName() );
    }

    // --------------------------------------- SoapInterceptor interface
    @Override
    public void handleMessage( final SoapMessage message )
        throws Fault {

        if ( logger.isTraceEnabled() ) {
            logger.trace( "Enter handleMessage()" );
        }

        if ( logger.isDebugEnabled() ) {
            LogMessage buffer = new LogMessage( "ION Header Outbound", true );
            buffer.put( "Payload" ).append( getMessageXml( message ));
            logger.debug( buffer.toString() );
        }

        try {

            // The name mapping runs before the completeness check. If the header is then replaced
            // by the inbound fallback, this renamed target is discarded.
            SOAPHeaderType ionHeader = getIONHeaderFromSOAPBody( message );
            ionHeader.getTo()
                .setDienstName(
                    getServiceMapping( ionHeader.getTo().getDienstName() ) );

            // This falls back only when an inbound context with a non-null ION header exists.
            // Otherwise the incomplete body header is stored as is.
            if ( ionHeader.isIncomplete() ) {
                ExchangeContext inboundExchangeContext =
                    getExchangeContext( message, MessageDirection.INBOUND );
                if ( inboundExchangeContext != null
                    && inboundExchangeContext.getIonHeader() != null ) {
                    ionHeader =
                        inboundExchangeContext.getIonHeader().getResponseHeader();
                }
            }

            // Unlike the inbound context, only the message and header are set here. No SOAP action
            // or service name is recorded.
            ExchangeContext exchangeContext = new ExchangeContext();
            exchangeContext.setMessage( message );
            exchangeContext.setIonHeader( ionHeader );
            storeExchangeContext( message, exchangeContext, MessageDirection.OUTBOUND );

        } catch ( SOAPHeaderException e ) {
            logger.warn( "Getting header from SOAP message failed" );
            throw new Fault( e );
        }

        if ( logger.isTraceEnabled() ) {
            logger.trace( "Leave handleMessage()" );
        }
    }

    // ------------------------------------------------ Private Methods
    private String getServiceMapping( final String serviceName ) {

        // standard mapping
        if ( serviceMapping == null ) {
            // The table is built once and then reused for the life of this interceptor instance.
            serviceMapping = new HashMap<String,String>();
            serviceMapping.put( "reqSInfOrg", "resSInfOrg" );
            serviceMapping.put( "reqSInfBer", "resSInfBer" );
            serviceMapping.put( "reqSLNM", "resSLNM" );
            serviceMapping.put( "reqSLDNM", "resSLDNM" );
            serviceMapping.put( "reqSLKSym", "resSLKSym" );
            serviceMapping.put( "reqSLKAsym", "resSLKAsym" );
            serviceMapping.put( "reqSLOrg", "resSLOrg" );
            serviceMapping.put( "reqSLSam", "resSLSam" );
            serviceMapping.put( "reqSNAWList", "resSNAWList" );
        }

        // For example, "reqSLNM" yields "resSLNM". Any name missing from the table, such as an
        // already mapped "resSLNM" or a null name, is returned unchanged.
        String mapped  = serviceMapping.get( serviceName );
        if ( mapped != null ) {
            if ( logger.isDebugEnabled()) {
                logger.debug( "Service name mapping from {} to {}",
                    serviceName, mapped );
            }
            return mapped;
        }

        return serviceName;
    }

}
