/*
 * Shared base for the feature-activator interceptors, which decide for each message which further
 * interceptors join the CXF chain. Subclasses call initFeatureConfig to load the FeatureConfig for
 * the current configType from WSCache. logFeatures and the subclasses' chain changes then read
 * that config, so it must be loaded first. setMessageDirection records inbound or outbound in a
 * MessageContext kept on the message. initRVSSetting loads the RVS for the same configType and
 * rejects the message with a Fault unless that RVS exists and is active.
 */
package de.lorberex.ws.interceptors.feature;

import de.lorberex.services.WSCache;
import de.lorberex.vdv.ion.security.info.LogMessage;
import de.lorberex.ws.context.MessageContext;
import de.lorberex.ws.context.MessageDirection;
import de.lorberex.ws.rvs.RegionalVermittlungsStelle;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.binding.soap.interceptor.AbstractSoapInterceptor;
import org.apache.cxf.interceptor.Fault;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Abstract Interceptor to activate features for client and service configuration.
 * 
 * 
 */
@Component
public abstract class AbstractFeatureInterceptor extends AbstractSoapInterceptor {
	private static final Logger logger = LoggerFactory.getLogger(AbstractFeatureInterceptor.class);
	
	
	@Autowired
	protected WSCache cache;
	
	/**
	 * Reassigned from the cache on every initFeatureConfig call, so it holds the configuration of
	 * the most recently handled message.
	 */
	protected FeatureConfig features;
	/**
	 * Selects which configuration the cache returns for features and RVS; the phase-only
	 * constructor defaults it to SERVICE, and setFeatureConfigType can change it.
	 */
	protected FeatureConfig.FeatureConfigType configType;
	protected RegionalVermittlungsStelle rvs = null;


	public AbstractFeatureInterceptor(String phase) {
		super(phase);
		configType = FeatureConfig.FeatureConfigType.SERVICE; //defaults to service
	}

	public AbstractFeatureInterceptor(String id, String phase) {
		super(id, phase);
	}

	
	/**
	 * @return the cache
	 */
	public WSCache getWsCache() {
		return cache;
	}

	/**
	 * @return the configType
	 */
	public FeatureConfig.FeatureConfigType getFeatureConfigType() {
		return configType;
	}


	/**
	 * @param configType the configType to set
	 */
	public void setFeatureConfigType(FeatureConfig.FeatureConfigType configType) {
		this.configType = configType;
	}

	/**
	 * RVS access/activation
	 */
	protected void initRVSSetting() {
		rvs = cache.getRVS(configType);
		// The check runs on the value just loaded; when it throws, rvs still holds that null or
		// inactive entry.
		isRVSEnabled();
	}
	
	/**
	 * Feature configuration access
	 */
	protected void initFeatureConfig() {
		features = cache.getFeatureConfig(configType);
	}


	/**
	 * Activation of RVS feature. Check if RVS is initialized and active or throws a Fault
	 * wrapping an IllegalStateException
	 */
	private void isRVSEnabled() {
		if(rvs == null) {
			IllegalStateException e = new IllegalStateException("RVS not initialized");
			throw new Fault(e); 
		} else {
			if(!rvs.getSetting().isActive()) {
				throw new Fault(new IllegalStateException("RVS is not enable"));
			}
		}
	}


	protected void logFeatures(Logger logger, MessageDirection direction) {
		// The report is built only when debug logging is on; it reads features, so
		// initFeatureConfig must have run first.
		if(logger.isDebugEnabled()) {
			LogMessage buffer = new LogMessage(direction + " Feature Activation", true);
			buffer.put("Instance Type").append(features.isClientConfig() ? "client" : "service");
			buffer.put("TLS connection").append(features.isEnabled(FeatureConfig.Feature.CONNECTION_TLS));
			buffer.put("Logging CXF").append(features.isEnabled(FeatureConfig.Feature.LOGGING_CXF));
			buffer.put("Message Info").append(features.isEnabled(FeatureConfig.Feature.LOGGING_MESSAGE));
			buffer.put("ION Header").append(features.isEnabled(FeatureConfig.Feature.ION_HEADER));
			buffer.put("ION Header Validation").append(features.isEnabled(FeatureConfig.Feature.ION_VALIDATION));
			buffer.put("WS-Security").append(features.isEnabled(FeatureConfig.Feature.WSS_HEADER));
			buffer.put("WS-Security Validation").append(features.isEnabled(FeatureConfig.Feature.WSS_VALIDATION));
			buffer.put("Fault Handling").append(features.isEnabled(FeatureConfig.Feature.FAULT_HANDLING));
			logger.debug(buffer.toString());
		}
	}


	/**
	 * Set the message direction in the MessageContext of the SoapMessage.
	 * 
	 * @param message
	 */
	protected void setMessageDirection(SoapMessage message, MessageDirection direction) {
		MessageContext msgContext = null;
		
		// An existing MessageContext is reused so that other values already stored in it survive;
		// only its direction is overwritten.
		if(message.containsKey(MessageContext.MC_KEY)) {
			msgContext = (MessageContext) message.get(MessageContext.MC_KEY);
		} else {
			msgContext = new MessageContext();
		}
		msgContext.setMessageDirection(direction);
		// Putting it back is what attaches a newly created context to the message; for a reused
		// context it stores the same object again.
		message.put(MessageContext.MC_KEY, msgContext);
	}
}
