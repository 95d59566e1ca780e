/*
 * Runs in the outbound SETUP phase, ahead of PolicyOutInterceptor, and adds interceptors for RVS
 * callbacks to the current chain. handleMessage calls initRVSSetting and marks the message as
 * outbound. setMessageFeatures then adds SAAJ, followed by TLS, logging and ION interceptors, each
 * based on the `rvs` settings. Unlike the non-RVS outbound activator, it adds no security
 * interceptor. It also requests removal of PolicyOutInterceptor unconditionally.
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
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.AbstractPhaseInterceptor;
import org.apache.cxf.phase.Phase;
import org.apache.cxf.ws.policy.PolicyOutInterceptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Enables needed interceptors for RVS callback to the out chain.
 *
 */
public class FeatureRVSActivatorOutInterceptor extends AbstractFeatureInterceptor {
	
	private static final Logger logger = LoggerFactory
			.getLogger(FeatureRVSActivatorOutInterceptor.class);
	
	/* ##### SOAP features ##### */

	@Autowired
	@Qualifier("tlsRVSOutInterceptor")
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


	/**
	 * Ordered before PolicyOutInterceptor so that removing it in setMessageFeatures happens before
	 * that interceptor would run.
	 */
	public FeatureRVSActivatorOutInterceptor() {
		super(Phase.SETUP);
		this.addBefore(PolicyOutInterceptor.class.getName());
	}

	@Override
	public void handleMessage(SoapMessage message) throws Fault {
		
		if (logger.isTraceEnabled())
			logger.trace("Enter handleMessage()");
		
		// initRVSSetting has to run first, because the connection, logging and ION checks all read
		// rvs.getSetting().
		initRVSSetting();
		setMessageDirection(message, MessageDirection.OUTBOUND);
		
		setMessageFeatures(message.getInterceptorChain());

		if (logger.isTraceEnabled())
			logger.trace("Leave handleMessage()");
	}

	protected void setMessageFeatures(InterceptorChain chain) {
		
		logFeatures(logger, MessageDirection.OUTBOUND);

        // always add original SAAJ for outgoing messages
        chain.add(saajOut);

		setConnectionFeatures(chain);
		setLoggingFeatures(chain);
		setIONFeatures(chain);
		
		InterceptorHelper.removeInterceptor(chain, PolicyOutInterceptor.class);
	}

	/**
	 * Uses the RVS-specific TLS bean, and only when the setting reports client TLS as enabled.
	 */
	private void setConnectionFeatures(InterceptorChain chain) {
        if (rvs.getSetting().isClientTlsEnabled()) {
            chain.add(tlsOut);
        }
	}

	private void setLoggingFeatures(InterceptorChain chain) {
        if (rvs.getSetting().isLoggingCxfEnabled()) {
            chain.add(loggingOut);
        }
        
        if (rvs.getSetting().isLoggingMessageEnabled()) {
            chain.add(messageInfo);
        }		
	}

	/**
	 * Example: a client-side setting with the ION header and validation enabled adds ionHeaderOut,
	 * ionBodyValidationOut and ionHeaderDecoratorOut. A service-side setting adds only
	 * ionHeaderOut.
	 */
	private void setIONFeatures(InterceptorChain chain) {
		RVSSetting rvsSetting = rvs.getSetting();
		
        if (rvsSetting.isIonHeaderEnabled()) {
        	chain.add(ionHeaderOut);
        	
        	if (!rvsSetting.isServiceConfig()) {
	        	if (rvs.getSetting().isIonValidationEnabled()) {
	        		chain.add(ionBodyValidationOut);
	        	}
	            
	        	// decorate ION message header
	            chain.add(ionHeaderDecoratorOut);
        	} 
        }
	}
}
