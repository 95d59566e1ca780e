/*
 * Outbound security interceptor that runs in the "user-protocol" phase after SAAJ and the ION
 * header out interceptor and before both WSS4J out interceptors. It runs the shared handling for
 * OUTBOUND, turns a SecurityException into a CXF Fault and logs the header and config at debug
 * level.
 */
package de.lorberex.ws.interceptors.security;

import de.lorberex.vdv.ion.security.soap.security.SecurityException;
import de.lorberex.ws.context.ExchangeContext;
import de.lorberex.ws.context.MessageDirection;
import de.lorberex.ws.interceptors.header.IONHeaderOutInterceptor;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.binding.soap.saaj.SAAJOutInterceptor;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.ws.security.wss4j.PolicyBasedWSS4JOutInterceptor;
import org.apache.cxf.ws.security.wss4j.WSS4JOutInterceptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Security Interceptor fuer ausgehende Nachrichten
 *
 *
 * @see AbstractIONSecurityInterceptor
 */
@Service("secOutInterceptor")
public class IONSecurityOutInterceptor extends AbstractIONSecurityInterceptor {
	private static final Logger logger = LoggerFactory.getLogger(IONSecurityOutInterceptor.class);

	public IONSecurityOutInterceptor() {
		// Besides the ordering the base constructor sets, this adds the header interceptor and the
		// policy-based WSS4J variant, so both WSS4J out interceptors see the properties.
		super("user-protocol");
		addAfter(SAAJOutInterceptor.class.getName());
		addAfter(IONHeaderOutInterceptor.class.getName());
		addBefore(PolicyBasedWSS4JOutInterceptor.class.getName());
		addBefore(WSS4JOutInterceptor.class.getName());
	}

	@Override
	public void handleMessage(SoapMessage message) throws Fault {
		if (logger.isTraceEnabled()) {
			logger.trace("Enter handleMessage()");
		}
		try {
			// The exchange context carries the message and the ION header that the shared handling
			// uses to build the SecurityConfig.
			ExchangeContext exchangeContext = getExchangeContext(message, MessageDirection.OUTBOUND);
			handleMessage(exchangeContext, MessageDirection.OUTBOUND);

			if (logger.isDebugEnabled()) {
				logger.debug(exchangeContext.getIonHeader().toString());

				// No config is stored when the policy left the message unsecured.
				if (exchangeContext.getSecConfig() != null) {
					logger.debug(exchangeContext.getSecConfig().toString());
				}
			}
		} catch (SecurityException e) {
			logger.warn("Handling SOAP message failed");
			throw new Fault(e);
		}
		if (logger.isTraceEnabled()) {
			logger.trace("Leave handleMessage()");
		}
	}
}
