/*
 * Diagnostic interceptor in the PRE_PROTOCOL phase that, only when debug logging is on, writes one
 * log entry for each message. The entry holds the direction from any stored MessageContext and
 * every key with its value from the message map. Every exception raised while building the entry
 * is logged at error level and swallowed, so this interceptor never stops handling of the message.
 */
package de.lorberex.ws.interceptors.info;

import de.lorberex.vdv.ion.security.info.LogMessage;
import de.lorberex.ws.context.MessageContext;

import java.util.Set;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.binding.soap.interceptor.AbstractSoapInterceptor;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.phase.Phase;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service( "messageInfoInterceptor" )
public class MessageInfoInterceptor
    extends AbstractSoapInterceptor
{

    // -------------------------------------------------------- Constants
    private final static Logger logger =
        LoggerFactory.getLogger( MessageInfoInterceptor.class );

    // ------------------------------------------------------ Constructor
    public MessageInfoInterceptor() {

        super( Phase.PRE_PROTOCOL );
    }

    // --------------------------------------- SoapInterceptor Interface
    @Override
    public void handleMessage( final SoapMessage message )
        throws Fault {

        try {

            if ( logger.isDebugEnabled() ) {
                logMessageInfos( message );
            }

        } catch ( Exception e ) {
            logger.error ( e.getMessage(), e );
        }
    }

    // -------------------------------------------------- Private Methods
    private void logMessageInfos( final SoapMessage message ) {

        LogMessage buffer = new LogMessage( "Message Info", true );

        // message context?
        if ( message.containsKey( MessageContext.MC_KEY )) {
            // The key can be present with a null value. In that case the "Message Direction" entry
            // is still added, but left empty.
            de.lorberex.ws.context.MessageContext msgContext =
                (de.lorberex.ws.context.MessageContext )
                    message.get( de.lorberex.ws.context.MessageContext.MC_KEY );

            buffer.put( "Message Direction" );
            if ( msgContext != null ) {
                buffer.get( "Message Direction" )
                    .append( msgContext.getMessageDirection() );
            }
        }

        // log available keys
        Set<String> keys = message.keySet();
        for ( String key : keys ) {
            buffer.put( key );
            // Each value is read inside its own try, so one failing key records its exception text
            // in place of its value and the loop carries on with the rest.
            try {
                buffer.get(key).append( message.get( key ) );
            } catch ( Exception e ) {
                buffer.get( key )
                    .append( "EXCEPTION getting key value: " + e.getMessage() );
            }
        }

        logger.debug( buffer.toString() );
    }

}
