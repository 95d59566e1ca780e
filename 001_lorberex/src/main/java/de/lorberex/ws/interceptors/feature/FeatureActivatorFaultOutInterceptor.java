/*
 * Runs at the start of the outgoing fault chain and adds interceptors to it according to the
 * FeatureConfig of the configured type. It marks the message OUTBOUND and always adds the
 * fault-handling interceptor. The security interceptor is added only for a service configuration
 * with WS-Security headers enabled; otherwise CXF's ServerPolicyOutFaultInterceptor is removed
 * from the chain.
 */
package de.lorberex.ws.interceptors.feature;

import de.lorberex.ws.context.MessageDirection;
import de.lorberex.ws.interceptors.AbstractIONInterceptor;
import de.lorberex.ws.interceptors.InterceptorHelper;
import de.lorberex.ws.interceptors.security.AbstractIONSecurityInterceptor;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.binding.soap.interceptor.Soap11FaultOutInterceptor;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.interceptor.InterceptorChain;
import org.apache.cxf.phase.Phase;
import org.apache.cxf.ws.policy.ServerPolicyOutFaultInterceptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Activates the features of the outgoing fault chain.
 * 
 */
public class FeatureActivatorFaultOutInterceptor extends AbstractFeatureInterceptor {
	private static final Logger logger = LoggerFactory.getLogger(FeatureActivatorFaultOutInterceptor.class);
	
	@Autowired @Qualifier("secOutInterceptor")
	private AbstractIONSecurityInterceptor secOut;
	@Autowired @Qualifier("faultOutInterceptor")
	private AbstractIONInterceptor faultOut;
	
	
	/**
	 * Constructor
	 */
	public FeatureActivatorFaultOutInterceptor() {
		super(Phase.SETUP);
		
		addBefore(Soap11FaultOutInterceptor.class.getName());
		// SETUP comes early enough that the interceptors added by setMessageFeatures can still run
		// in their own later phases.
		addBefore(ServerPolicyOutFaultInterceptor.class.getName());
	}


	@Override
	public void handleMessage(SoapMessage message) throws Fault {
		if(logger.isTraceEnabled()) logger.trace("Enter handleMessage()");
		
		// Features must be loaded before setMessageFeatures, because its logging and checks read
		// them.
		initFeatureConfig();
		setMessageDirection(message, MessageDirection.OUTBOUND);
		setMessageFeatures(message.getInterceptorChain());

		if(logger.isTraceEnabled()) logger.trace("Leave handleMessage()");
	}

	protected void setMessageFeatures(InterceptorChain chain) {
		logFeatures(logger, MessageDirection.OUTBOUND);
		chain.add(faultOut);
		setSecurityFeatures(chain);
	}


	private void setSecurityFeatures(InterceptorChain chain) {
		if(features.isEnabled(FeatureConfig.Feature.WSS_HEADER) &&
				features.isServiceConfig()) {
			chain.add(secOut);
		} else {
			// A client configuration, or a disabled WSS_HEADER, also drops CXF's server policy
			// check for this fault message.
			InterceptorHelper.removeInterceptor(chain, ServerPolicyOutFaultInterceptor.class);
		} 		
	}
}
