/*
 * Runs in the outbound SETUP phase and adds more interceptors to the current message's chain,
 * based on the feature flags in the inherited `features` object. handleMessage first calls
 * initFeatureConfig and marks the message as outbound. Then setMessageFeatures adds SAAJ
 * unconditionally, followed by the connection, logging, ION and security interceptors. Body
 * validation, the header decorator and WSS are added only for a client configuration. Whenever WSS
 * is not added, the policy interceptor is removed from the chain instead.
 */
package de.lorberex.ws.interceptors.feature;

import de.lorberex.ws.context.MessageDirection;
import de.lorberex.ws.interceptors.AbstractIONInterceptor;
import de.lorberex.ws.interceptors.InterceptorHelper;
import de.lorberex.ws.interceptors.security.AbstractIONSecurityInterceptor;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.binding.soap.interceptor.AbstractSoapInterceptor;
import org.apache.cxf.interceptor.AbstractLoggingInterceptor;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.interceptor.InterceptorChain;
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.AbstractPhaseInterceptor;
import org.apache.cxf.phase.Phase;
import org.apache.cxf.ws.policy.PolicyOutInterceptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Enables needed interceptors to the out chain.
 *
 */
public class FeatureActivatorOutInterceptor extends AbstractFeatureInterceptor {
	
	private static final Logger logger = LoggerFactory
			.getLogger(FeatureActivatorOutInterceptor.class);
	
	/* ##### SOAP features ##### */
	
	@Autowired
	@Qualifier("tlsOutInterceptor")
	private AbstractPhaseInterceptor<Message> tlsOut;

	@Autowired
	@Qualifier("logOutInterceptor")
	private AbstractLoggingInterceptor loggingOut;
	
	@Autowired
	@Qualifier("saajOutInterceptor")
	private AbstractSoapInterceptor saajOut;
	
	@Autowired
	@Qualifier("messageInfoInterceptor")
	private AbstractSoapInterceptor messageInfo;
	
	/* ##### ION features ##### */
	
	@Autowired
	@Qualifier("ionHeaderOutInterceptor")
	private AbstractIONInterceptor ionHeaderOut;
	
	@Autowired
	@Qualifier("ionBodyValidationOutInterceptor")
	private AbstractIONInterceptor ionBodyValidationOut;
	
	@Autowired
	@Qualifier("ionHeaderDecoratorOutInterceptor")
	private AbstractIONInterceptor ionHeaderDecoratorOut;
	
	/* ##### WSS features ##### */
	
	@Autowired
	@Qualifier("secOutInterceptor")
	private AbstractIONSecurityInterceptor secOut;


	/**
	 * Ordered before PolicyOutInterceptor so that removing it in setSecurityFeatures takes effect
	 * before that interceptor would run in the same chain.
	 */
	public FeatureActivatorOutInterceptor() {
		super(Phase.SETUP);
		this.addBefore(PolicyOutInterceptor.class.getName());		
	}

	@Override
	public void handleMessage(SoapMessage message) throws Fault {
		
		if (logger.isTraceEnabled())
			logger.trace("Enter handleMessage()");
		
		// initFeatureConfig has to run before setMessageFeatures, because every isEnabled and
		// isClientConfig check below reads the `features` object it initializes.
		initFeatureConfig();
		setMessageDirection(message, MessageDirection.OUTBOUND);
		
		setMessageFeatures(message.getInterceptorChain());

		if (logger.isTraceEnabled())
			logger.trace("Leave handleMessage()");
	}

	/**
	 * Adding to a phase chain places each interceptor by its own phase and ordering, so the call
	 * order here decides only which interceptors are added, not the order they run in.
	 */
	protected void setMessageFeatures(InterceptorChain chain) {
		
		logFeatures(logger, MessageDirection.OUTBOUND);

        // always add original SAAJ for outgoing messages
        chain.add(saajOut);

		setConnectionFeatures(chain);
		setLoggingFeatures(chain);
		setIONFeatures(chain);
		setSecurityFeatures(chain);
	}

	private void setConnectionFeatures(InterceptorChain chain) {
        if (features.isEnabled(FeatureConfig.Feature.CONNECTION_TLS)) {
            chain.add(tlsOut);
        }
	}

	private void setLoggingFeatures(InterceptorChain chain) {
        if (features.isEnabled(FeatureConfig.Feature.LOGGING_CXF)) {
            chain.add(loggingOut);
        }
        
        if (features.isEnabled(FeatureConfig.Feature.LOGGING_MESSAGE)) {
            chain.add(messageInfo);
        }		
	}

	/**
	 * Example: a service configuration with both ION_HEADER and ION_VALIDATION enabled adds only
	 * ionHeaderOut. The validation flag and the decorator apply only on the client side.
	 */
	private void setIONFeatures(InterceptorChain chain) {
        if (features.isEnabled(FeatureConfig.Feature.ION_HEADER)) {
        	chain.add(ionHeaderOut);
        	
        	if (features.isClientConfig()) {
	        	if (features.isEnabled(FeatureConfig.Feature.ION_VALIDATION)) {
	        		chain.add(ionBodyValidationOut);
	        	}
	            
	        	// decorate ION message header
	            chain.add(ionHeaderDecoratorOut);
        	} 
        }
	}

	/**
	 * The else branch covers a disabled WSS_HEADER and also any service configuration. For
	 * example, a service with WSS_HEADER enabled gets no secOut and still has PolicyOutInterceptor
	 * removed.
	 */
	private void setSecurityFeatures(InterceptorChain chain) {
        if (features.isEnabled(FeatureConfig.Feature.WSS_HEADER) && features.isClientConfig()) {
			chain.add(secOut);
		} else {
			InterceptorHelper.removeInterceptor(chain, PolicyOutInterceptor.class);
		}
	}
}
