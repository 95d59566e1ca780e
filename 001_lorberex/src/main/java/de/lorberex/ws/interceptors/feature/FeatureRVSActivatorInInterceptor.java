/*
 * Runs in the inbound RECEIVE phase, ahead of the policy and CXF logging interceptors, and adds
 * interceptors for RVS callbacks to the current chain. handleMessage calls initRVSSetting, marks
 * the message as inbound, and then reads the inherited `rvs` settings to decide what to add. SAAJ
 * is always added. Logging is added per flag, and ION handling depends on the header flag and on
 * whether the setting is service-side. Removal of PolicyInInterceptor is requested on every call,
 * whatever the settings.
 */
package de.lorberex.ws.interceptors.feature;

import de.lorberex.ws.context.MessageDirection;
import de.lorberex.ws.interceptors.AbstractIONInterceptor;
import de.lorberex.ws.interceptors.InterceptorHelper;
import de.lorberex.ws.rvs.RVSSetting;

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
 * Enables needed interceptors for RVS callback to the inbound chain.
 *
 */
public class FeatureRVSActivatorInInterceptor extends AbstractFeatureInterceptor {
	
	private static final Logger logger = LoggerFactory
			.getLogger(FeatureRVSActivatorInInterceptor.class);
	
	@Autowired
	@Qualifier("saajInInterceptor") 
	private AbstractSoapInterceptor saajIn;
	
	@Autowired
	@Qualifier("logInInterceptor")
	private AbstractLoggingInterceptor loggingIn;
	
	@Autowired
	@Qualifier("messageInfoInterceptor")
	private AbstractSoapInterceptor messageInfo;
	
	@Autowired
	@Qualifier("serviceOperationInInterceptor")
	private AbstractIONInterceptor operationIn;
	
	@Autowired
	@Qualifier("ionHeaderInInterceptor")
	private AbstractIONInterceptor ionHeaderIn;
	
	@Autowired
	@Qualifier("ionHeaderValidationInInterceptor")
	private AbstractIONInterceptor ionHeaderValidationIn;
	
	@Autowired
	@Qualifier("ionBodyValidationInInterceptor")
	private AbstractIONInterceptor ionBodyValidationIn;
	
	/**
	 * Both addBefore calls order this interceptor ahead of the policy and CXF logging interceptors
	 * within RECEIVE, so chain changes are made before either of them runs.
	 */
	public FeatureRVSActivatorInInterceptor() {
		super(Phase.RECEIVE);
		this.addBefore(PolicyInInterceptor.class.getName());
		this.addBefore(LoggingInInterceptor.class.getName());
	}

	@Override
	public void handleMessage(SoapMessage message) throws Fault {
		
		if (logger.isTraceEnabled())
			logger.trace("Enter handleMessage()");

		// initRVSSetting must come before setMessageFeatures, because every rvs.getSetting() check
		// below depends on it.
		initRVSSetting();
		setMessageDirection(message, MessageDirection.INBOUND);
		
		setMessageFeatures(message.getInterceptorChain());

		if (logger.isTraceEnabled())
			logger.trace("Leave handleMessage()");
	}

	protected void setMessageFeatures(InterceptorChain chain) {
		
		logFeatures(logger, MessageDirection.INBOUND);
		
		chain.add(saajIn);
		
		setLoggingFeatures(chain);
		
		setIONFeatures(chain);
		
		InterceptorHelper.removeInterceptor(chain, PolicyInInterceptor.class);
	}

	private void setLoggingFeatures(InterceptorChain chain) {
		if (rvs.getSetting().isLoggingCxfEnabled()) {
			chain.add(loggingIn);
		}
		
		if (rvs.getSetting().isLoggingMessageEnabled()) {
			chain.add(messageInfo);
		}
	}
	
	private void setIONFeatures(InterceptorChain chain) {
		RVSSetting rvsSetting = rvs.getSetting();
		
		// The operation interceptor depends only on the service-side check, not on the ION header
		// flag.
		if (rvsSetting.isServiceConfig()) {
			chain.add(operationIn);
		}
		
        if (rvsSetting.isIonHeaderEnabled()) {
        	chain.add(ionHeaderIn);
        	
        	// Header and body validators need the ION header flag (outer check), the validation
        	// flag and a service-side setting. A client-side setting gets only ionHeaderIn.
        	if (rvs.getSetting().isIonValidationEnabled() && rvsSetting.isServiceConfig()) {
        		chain.add(ionHeaderValidationIn);
        		chain.add(ionBodyValidationIn);
        	}
        }
	}

}
