/*
 * Inbound security interceptor that runs in "pre-protocol" after SAAJ and the ION header
 * interceptor and before both WSS4J inbound interceptors. For each message it first puts a
 * WSSConfig into the message, reusing one already present, whose signature processor is swapped
 * for the injected one. It then runs the shared handling for INBOUND. A SecurityException becomes
 * a CXF Fault, and the header and config are logged at debug level.
 */
package de.lorberex.ws.interceptors.security;

import de.lorberex.vdv.ion.security.soap.security.SecurityException;
import de.lorberex.ws.context.ExchangeContext;
import de.lorberex.ws.context.MessageDirection;
import de.lorberex.ws.interceptors.header.IONHeaderInInterceptor;
import de.lorberex.ws.security.IONSignatureProcessor;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.binding.soap.saaj.SAAJInInterceptor;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.message.MessageUtils;
import org.apache.cxf.ws.security.wss4j.PolicyBasedWSS4JInInterceptor;
import org.apache.cxf.ws.security.wss4j.WSS4JInInterceptor;
import org.apache.ws.security.WSSConfig;
import org.apache.ws.security.WSSecurityEngine;
import org.apache.ws.security.WSSecurityException;
import org.apache.ws.security.processor.Processor;
import org.apache.ws.security.validate.NoOpValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Security Interceptor fuer eingehende Nachrichten
 *
 *
 * @see AbstractIONSecurityInterceptor
 */
@Service("secInInterceptor")
public class IONSecurityInInterceptor extends AbstractIONSecurityInterceptor {
	private static final Logger logger = LoggerFactory.getLogger(IONSecurityInInterceptor.class);

	/**
	 * Processor that getWssConfig installs as the WSS4J signature processor.
	 */
	@Autowired
	@Qualifier("ionSignatureProcessor")
	private Processor signatureProcessor;

	public IONSecurityInInterceptor() {
		super("pre-protocol");
		addAfter(SAAJInInterceptor.class.getName());
		// The ordering puts the WSSConfig and the security properties in place before WSS4J
		// processes the security header.
		addAfter(IONHeaderInInterceptor.class.getName());
		addBefore(PolicyBasedWSS4JInInterceptor.class.getName());
		addBefore(WSS4JInInterceptor.class.getName());
	}

	@Override
	public void handleMessage(SoapMessage message) throws Fault {
		if (logger.isTraceEnabled()) {
			logger.trace("Enter handleMessage()");
		}
		try {
			// Set before the shared handling, so whichever WSS4J inbound interceptor runs later
			// finds the adjusted config.
			message.setContextualProperty(WSSConfig.class.getName(), getWssConfig(message));

			ExchangeContext exchangeContext = getExchangeContext(message, MessageDirection.INBOUND);
			handleMessage(exchangeContext, MessageDirection.INBOUND);

			if (logger.isDebugEnabled()) {
				logger.debug(exchangeContext.getIonHeader().toString());

				// A SecurityConfig is stored only on the secured path, so it may be absent here.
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

	/**
	 * @return the signatureProcessor
	 */
	public Processor getSignatureProcessor() {
		return signatureProcessor;
	}

	/**
	 * @param signatureProcessor
	 *            the signatureProcessor to set
	 */
	public void setSignatureProcessor(Processor signatureProcessor) {
		this.signatureProcessor = signatureProcessor;
	}

	/**
	 * Liefert vorhandene oder erzeugt neue WSSConfig
	 *
	 * @param message
	 *            SOAP Nachricht
	 * @return Anzupassende WSSConfig
	 */
	private WSSConfig getWssConfig(SoapMessage message) {
		// Looks for an existing config under the WSSConfig class name and creates a new one if
		// none is found. The signature processor is replaced only when one is present and is not
		// already an IONSignatureProcessor, so repeated calls leave it unchanged. A
		// WSSecurityException is logged and the config is returned without the replacement.
		WSSConfig config = (WSSConfig) message.getContextualProperty(WSSConfig.class.getName());

		if (config == null) {
			config = createWssConfig(message);
		}
		try {
			Processor signatureProcessor = config.getProcessor(WSSecurityEngine.SIGNATURE);

			if ((signatureProcessor != null) && !(signatureProcessor instanceof IONSignatureProcessor)) {
				config.setProcessor(WSSecurityEngine.SIGNATURE, getSignatureProcessor());
			}
		} catch (WSSecurityException e) {
			logger.error(e.getMessage(), e);
		}
		return config;
	}

	/**
	 * Erzeugen einer neuen WSSConfig
	 *
	 * @param message
	 *            SOAP Nachricht
	 *
	 * @return Anzupassende WSSConfig
	 */
	private WSSConfig createWssConfig(SoapMessage message) {
		// Defaults to true. When the property is false, username tokens are accepted through a
		// NoOpValidator instead of being validated.
		boolean utWithCallbacks = MessageUtils.getContextualBoolean(message, "ws-security.validate.token", true);

		WSSConfig config = WSSConfig.getNewInstance();

		if (!utWithCallbacks) {
			config.setValidator(WSSecurityEngine.USERNAME_TOKEN, new NoOpValidator());
		}
		return config;
	}
}
