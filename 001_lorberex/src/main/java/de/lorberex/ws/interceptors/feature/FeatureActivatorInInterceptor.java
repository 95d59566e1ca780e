/*
 * Runs at the start of the incoming chain and adds the interceptors each enabled feature needs,
 * based on the FeatureConfig of the configured type. It marks the message INBOUND and always adds
 * the SAAJ interceptor. It then adds the logging, ION header and validation, and WS-Security
 * interceptors in turn. Where each one actually runs comes from that interceptor's own phase and
 * ordering, not from the order of these add calls.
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
import org.apache.cxf.interceptor.LoggingInInterceptor;
import org.apache.cxf.phase.Phase;
import org.apache.cxf.ws.policy.PolicyInInterceptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Activates the features of the incoming chain.
 * 
 */
public class FeatureActivatorInInterceptor extends AbstractFeatureInterceptor {
	private static final Logger logger = LoggerFactory.getLogger(FeatureActivatorInInterceptor.class);
	
	@Autowired @Qualifier("logInInterceptor")
	private AbstractLoggingInterceptor loggingIn;
	@Autowired @Qualifier("saajInInterceptor") 
	private AbstractSoapInterceptor saajIn;
	@Autowired @Qualifier("messageInfoInterceptor")
	private AbstractSoapInterceptor messageInfo;
	@Autowired @Qualifier("serviceOperationInInterceptor") 
	private AbstractIONInterceptor operationIn;
	@Autowired @Qualifier("ionHeaderInInterceptor") 
	private AbstractIONInterceptor ionHeaderIn;
	@Autowired @Qualifier("ionHeaderValidationInInterceptor")
	private AbstractIONInterceptor ionHeaderValidationIn;
	@Autowired @Qualifier("ionBodyValidationInInterceptor")
	private AbstractIONInterceptor ionBodyValidationIn;
	@Autowired @Qualifier("mtomAttachmentInInterceptor")
	private AbstractSoapInterceptor mtomAttachmentIn;
	@Autowired @Qualifier("mtomSecurityFixInInterceptor")
	private AbstractSoapInterceptor mtomFixIn;
	@Autowired @Qualifier("secInInterceptor")
	private AbstractIONSecurityInterceptor secIn;
	@Autowired @Qualifier("pkiCertValidationInInterceptor")
	private AbstractIONInterceptor certValidatorIn;
	
	/**
	 * Constructor
	 */
	public FeatureActivatorInInterceptor() {
		super(Phase.RECEIVE);
		
		// RECEIVE, placed ahead of PolicyInInterceptor and LoggingInInterceptor, lets this step
		// decide about policy and logging before either one runs, including removing the policy
		// interceptor.
		addBefore(PolicyInInterceptor.class.getName());
		addBefore(LoggingInInterceptor.class.getName());
	}


	@Override
	public void handleMessage(SoapMessage message) throws Fault {
		if(logger.isTraceEnabled()) logger.trace("Enter handleMessage()");
		
		initFeatureConfig();
		setMessageDirection(message, MessageDirection.INBOUND);
		setMessageFeatures(message.getInterceptorChain());

		if(logger.isTraceEnabled()) logger.trace("Leave handleMessage()");
	}
	

	protected void setMessageFeatures(InterceptorChain chain) {
		// Reads features, which handleMessage has just loaded through initFeatureConfig.
		logFeatures(logger, MessageDirection.INBOUND);
		chain.add(saajIn);
		setLoggingFeatures(chain);
		setIONFeatures(chain);
		setSecurityFeatures(chain);
	}


	private void setLoggingFeatures(InterceptorChain chain) {
		if(features.isEnabled(FeatureConfig.Feature.LOGGING_CXF)) chain.add(loggingIn);
		if(features.isEnabled(FeatureConfig.Feature.LOGGING_MESSAGE)) chain.add(messageInfo);
	}


	private void setIONFeatures(InterceptorChain chain) {
		// Added for service configurations only, whatever the ION_HEADER flag says.
		if(features.isServiceConfig()) chain.add(operationIn);
		if(features.isEnabled(FeatureConfig.Feature.ION_HEADER)) {
			chain.add(ionHeaderIn);	

			// Validation sits inside the ION_HEADER check, so ION_VALIDATION alone adds nothing.
			// With both flags on and a service configuration, header and body validation are added
			// together.
			if(features.isEnabled(FeatureConfig.Feature.ION_VALIDATION) &&
					features.isServiceConfig()) {
				chain.add(ionHeaderValidationIn);	
				chain.add(ionBodyValidationIn);
			}
		}
	}


	private void setSecurityFeatures(InterceptorChain chain) {
		// Unlike the fault-out activator, this adds the security interceptors for client
		// configurations as well as service ones.
		if(features.isEnabled(FeatureConfig.Feature.WSS_HEADER)) {
			// WS-Security brings the two MTOM interceptors along with the security interceptor.
			// WSS_VALIDATION adds certificate validation only when WSS_HEADER is also on.
			chain.add(mtomAttachmentIn);
			chain.add(mtomFixIn);
			chain.add(secIn);
			
			if(features.isEnabled(FeatureConfig.Feature.WSS_VALIDATION))
				chain.add(certValidatorIn);
		} else {
			// Without WSS_HEADER, CXF's PolicyInInterceptor is taken out of this message's chain,
			// for client and service configurations alike.
			InterceptorHelper.removeInterceptor(chain, PolicyInInterceptor.class);
		} 		
	}
}
