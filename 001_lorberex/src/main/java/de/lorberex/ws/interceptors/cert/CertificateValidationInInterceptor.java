/*
 * Checks, on inbound SOAP messages, the X.509 certificates that WS-Security processing has already
 * reported. It runs in the PRE_PROTOCOL phase after the SAAJ and WSS4J interceptors and reads
 * their results from the message. Each result that carries a certificate is validated against the
 * signing or encryption alias from the exchange's security configuration. The injected validator
 * uses the injected loader, which receives this interceptor's properties. Any validation failure,
 * or a missing configuration, becomes a CXF Fault.
 */
package de.lorberex.ws.interceptors.cert;

import de.lorberex.vdv.ion.security.cert.loader.AbstractLoader;
import de.lorberex.vdv.ion.security.cert.loader.exception.CertificateLoaderException;
import de.lorberex.vdv.ion.security.cert.validation.CertificateValidator;
import de.lorberex.vdv.ion.security.cert.validation.exception.CertificateValidationException;
import de.lorberex.vdv.ion.security.info.LogMessage;
import de.lorberex.vdv.ion.security.soap.security.SecurityConfig;
import de.lorberex.ws.context.ExchangeContext;
import de.lorberex.ws.context.MessageDirection;
import de.lorberex.ws.interceptors.AbstractIONInterceptor;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.binding.soap.saaj.SAAJInInterceptor;
import org.apache.cxf.helpers.CastUtils;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.phase.Phase;
import org.apache.cxf.ws.security.wss4j.PolicyBasedWSS4JInInterceptor;
import org.apache.cxf.ws.security.wss4j.WSS4JInInterceptor;
import org.apache.ws.security.WSConstants;
import org.apache.ws.security.WSSecurityEngineResult;
import org.apache.ws.security.handler.WSHandlerConstants;
import org.apache.ws.security.handler.WSHandlerResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CertificateValidationInInterceptor extends
        AbstractIONInterceptor {

    private static final Logger logger = LoggerFactory.getLogger(CertificateValidationInInterceptor.class);

    /**
     * The loader's properties are set from this interceptor's map on every message before
     * validation.
     */
    @Resource(name="ksCertLoader")
    private AbstractLoader<Certificate,CertificateLoaderException> loader;

    @Resource(name="ksCertValidator")
    private CertificateValidator validator;

    /**
     * Starts as an empty map and is replaced when the map-taking constructor is used.
     */
    private Map<String, Object> properties;
    
    public CertificateValidationInInterceptor() {
        super(Phase.PRE_PROTOCOL);
        properties = new HashMap<String, Object>();
        // These ordering constraints ensure WS-Security processing has stored its RECV_RESULTS
        // before this interceptor reads them.
        addAfter(SAAJInInterceptor.class.getName());
        addAfter(PolicyBasedWSS4JInInterceptor.class.getName());
        addAfter(WSS4JInInterceptor.class.getName());
    }
    
    public CertificateValidationInInterceptor(Map<String, Object> properties) {
   		// Calling this() first registers the phase and ordering; the given map then replaces the
   		// default empty one.
   		this();
        this.properties = properties;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(SoapMessage message) throws Fault {

        if (logger.isTraceEnabled()) logger.trace("Enter handleMessage()");

        SecurityConfig secConfig = getSecurityConfig(message);

        // A missing configuration is rejected before any results are checked, even if the message
        // has no security results.
        if (secConfig == null) {
        	throw new Fault(new CertificateValidationException("No validation context found"));
        }
    	if (logger.isDebugEnabled()) logger.debug(secConfig.toString());
        
    
        List<WSHandlerResult> results = CastUtils.cast((List<?>) message.get(WSHandlerConstants.RECV_RESULTS));

        // Without WS-Security results there is nothing to validate, so the message passes.
        if (results == null) {
            return;
        }

        // The validator is given the configured loader before any certificate is validated.
        loader.setProperties(properties);
        validator.setCertificateLoader(loader);

        for (WSHandlerResult hResult : results) {
            // A null result, or one with no entries, ends handling of the whole message, so later
            // results are not checked.
            if (hResult == null || hResult.getResults() == null) {

                return;
            }

            for (WSSecurityEngineResult er : hResult.getResults()) {

                Integer action = (Integer) er.get(WSSecurityEngineResult.TAG_ACTION);

                // check depending on the action
                X509Certificate xcert = (X509Certificate) er.get(WSSecurityEngineResult.TAG_X509_CERTIFICATE);
                // Results without a certificate are not validated.
                if (xcert != null) {
                    try {
						validateCertificate(action, xcert, secConfig, validator);
					} catch (CertificateValidationException e) {
						// The checked validation exception is wrapped so CXF treats it as a fault.
						throw new Fault(e);
					}
                }
            }
        }

        if (logger.isTraceEnabled()) logger.trace("Leave handleMessage()");

    }
    
    private SecurityConfig getSecurityConfig(final SoapMessage message) {
    	
    	// The inbound exchange context supplies the security configuration with the signing and
    	// encryption aliases.
    	ExchangeContext exchangeContext = getExchangeContext(message,	MessageDirection.INBOUND);
    	return exchangeContext.getSecConfig();
    	
    }

    
    private void validateCertificate(Integer action, X509Certificate xcert, SecurityConfig secConfig, CertificateValidator validator)
    		throws CertificateValidationException {
    	
        // check depending on the action
        if (logger.isDebugEnabled()) {
            LogMessage buffer = new LogMessage("Validate Certificate", true);
            buffer.put("Action").append(action);
            logger.debug(buffer.toString());
        }
        // A signature result is checked against the signing alias and an encryption result against
        // the encryption alias; for example, a signature result carrying a certificate goes to
        // secConfig.getSignAlias().
        if (action == WSConstants.SIGN) {
        	validator.validate(secConfig.getSignAlias(), xcert);
        } else if (action == WSConstants.ENCR) {
        	validator.validate(secConfig.getCryptAlias(), xcert);
        } else {
        	// A certificate attached to any other action is rejected, which aborts the message
        	// through the caller's Fault.
        	throw new CertificateValidationException("No action for certificate validation found");
        }	
    }
}
