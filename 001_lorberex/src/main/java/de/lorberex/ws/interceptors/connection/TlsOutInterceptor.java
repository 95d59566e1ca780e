/*
 * Before each outgoing client request is sent, aligns its HTTP conduit with the settings held in
 * WSClientTlsMemCache. configureConduit copies the cached connection and receive timeouts into the
 * conduit's existing HTTPClientPolicy and swaps in the cached TLS client parameters. It writes a
 * value only when the conduit's value differs, so a conduit that already matches is left
 * untouched.
 */
package de.lorberex.ws.interceptors.connection;

import de.lorberex.services.impl.WSClientTlsMemCache;

import org.apache.cxf.configuration.jsse.TLSClientParameters;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.interceptor.MessageSenderInterceptor;
import org.apache.cxf.message.Exchange;
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.AbstractPhaseInterceptor;
import org.apache.cxf.phase.Phase;
import org.apache.cxf.transport.Conduit;
import org.apache.cxf.transport.http.HTTPConduit;
import org.apache.cxf.transports.http.configuration.HTTPClientPolicy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Outgoing interceptor to set http client and TLS configuration on the CXF Conduit.<br/>
 * Used with Client-Proxy.
 * 
 * 
 */
@Service("tlsOutInterceptor")
public class TlsOutInterceptor extends AbstractPhaseInterceptor<Message> {
	private static final Logger logger = LoggerFactory.getLogger(TlsOutInterceptor.class);
	
	@Autowired
	private WSClientTlsMemCache cache;
	
	/**
	  *  Constructor
	 */
	public TlsOutInterceptor() {
		super(Phase.PREPARE_SEND);
		// PREPARE_SEND, placed ahead of MessageSenderInterceptor, puts this step before the
		// conduit is prepared for sending, so the timeouts and TLS parameters are in place when
		// the connection opens.
		addBefore(MessageSenderInterceptor.class.getName());
	}

	@Override
	public void handleMessage(Message message) throws Fault {
		if(logger.isTraceEnabled()) logger.trace("Enter handleMessage()");
		
		configureConduit(message);
		
		if(logger.isTraceEnabled()) logger.trace("Leave handleMessage()");
	}

	
	/**
	 * Manages the connection and conduit configuration
	 * @param message
	 */
	private void configureConduit(Message message) {
		Exchange exchange = message.getExchange();
	
		Conduit conduit = exchange.getConduit(message);
		
		// Only an HTTP conduit carries these settings; a null conduit or any other type is only
		// logged at debug level.
		if(conduit != null && conduit instanceof HTTPConduit) {
			HTTPConduit http = (HTTPConduit) conduit;
			
			HTTPClientPolicy policy = http.getClient();
			HTTPClientPolicy configPolicy = cache.getHTTPClientPolicy();
			
			// Timeouts are compared only when both the conduit and the cache hold a policy;
			// otherwise this step is skipped, but the TLS parameters below are still applied.
			if(policy != null && configPolicy != null) {
				long currentTimeout;
				long configTimeout;
				boolean policyChanged = false;
				
				currentTimeout = policy.getConnectionTimeout();
				configTimeout = configPolicy.getConnectionTimeout();
				//set connection timeout
				if(currentTimeout != configTimeout) {
					policy.setConnectionTimeout(configTimeout);
					policyChanged = true;
					if(logger.isDebugEnabled()) logger.debug("HTTP Connection Timeout changed from {} to {}", currentTimeout, configTimeout);
				}
				
				currentTimeout = policy.getReceiveTimeout();
				configTimeout = configPolicy.getReceiveTimeout();
				//set receive timeout
				if(currentTimeout != configTimeout) {
					policy.setReceiveTimeout(configTimeout);
					policyChanged = true;
					if(logger.isDebugEnabled()) logger.debug("HTTP Receive Timeout changed from {} to {}", currentTimeout, configTimeout);
				}
				
				//set client policy on conduit
				if(policyChanged) {
					http.setClient(policy);
					if(logger.isDebugEnabled()) logger.debug("Client HTTP Policy set on conduit");
				}
				
			}
			
			//set TLS client parameters on conduit
			TLSClientParameters tlsParams = http.getTlsClientParameters();
			// The comparison uses equals, so the cached parameters replace a missing set or an
			// unequal one; when they are equal the conduit keeps its current object.
			if(tlsParams == null || ! tlsParams.equals(cache.getTlsClientParameters())) {
				http.setTlsClientParameters(cache.getTlsClientParameters());
				if(logger.isDebugEnabled()) logger.debug("TLS client parameters set on conduit");
			}
		}
		else {
			if(logger.isDebugEnabled()) logger.debug("No HTTPConduit available");
		}
	}
}
