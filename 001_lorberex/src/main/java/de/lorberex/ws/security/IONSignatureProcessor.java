/*
 * Spring service that plugs into WSS4J token handling, delegates verification entirely, and adds
 * only a debug line with the number of results.
 */
package de.lorberex.ws.security;

import java.util.List;

import org.apache.ws.security.WSDocInfo;
import org.apache.ws.security.WSSecurityEngineResult;
import org.apache.ws.security.WSSecurityException;
import org.apache.ws.security.handler.RequestData;
import org.apache.ws.security.processor.Processor;
import org.apache.ws.security.processor.SignatureProcessor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.w3c.dom.Element;

/**
 * WSS4J Processor fuer ds:Signature eingehender ION Nachrichten; prueft die Signatur mit dem {@link SignatureProcessor} von WSS4J.
 */
@Service("ionSignatureProcessor")
public class IONSignatureProcessor implements Processor {
	private static final Logger logger = LoggerFactory.getLogger(IONSignatureProcessor.class);

	@Override
	public List<WSSecurityEngineResult> handleToken(Element elem, RequestData data, WSDocInfo wsDocInfo)
			throws WSSecurityException {
		// A fresh SignatureProcessor is created per call; any WSSecurityException from
		// verification reaches the caller unchanged.
		List<WSSecurityEngineResult> results = new SignatureProcessor().handleToken(elem, data, wsDocInfo);
		// The guard avoids building the message string when debug logging is off.
		if (logger.isDebugEnabled()) {
			logger.debug("ION Signatur geprueft: " + results.size() + " Ergebnis(se)");
		}
		return results;
	}
}
