/*
 * Holds on/off flags for each Feature and maps features to their configuration parameters, with
 * separate maps for client and service usage. A new instance starts with every feature set to
 * false and defaults to the service side. The enable and disable methods flip flags that isEnabled
 * and isDisabled then read. The two parameter maps are static: the static initializer fills them
 * once, and Feature.getConfigParam reads them for every instance.
 */
package de.lorberex.ws.interceptors.feature;

import de.lorberex.jaws.config.ConfigParameterPVLight;
import de.lorberex.jaws.service.ConfigParameter;

import java.util.HashMap;
import java.util.Map;

/**
 * The web service features which can be configured. Basic enabled/disabled
 * state for features can be initialized depending on client or service side
 * usage. The initialization takes place in
 * {@link AbstractFeatureInterceptor#initFeatureConfig()}.
 *
 */
public class FeatureConfig {
	
	public enum FeatureConfigType {
		CLIENT,
		SERVICE
	}
	
	public enum Feature {
		LOGGING_CXF,
		LOGGING_MESSAGE,
		ION_HEADER,
		ION_VALIDATION,
		WSS_HEADER,
		WSS_VALIDATION,
		FAULT_HANDLING,
		CONNECTION_TLS,
		RVS_ENABLED;
		
		/**
		 * Any type other than CLIENT, including null, reads the service map. Features without an
		 * entry return null: RVS_ENABLED on both sides, and CONNECTION_TLS on the service side.
		 */
		public ConfigParameter getConfigParam(FeatureConfigType configType) {
			if (configType == FeatureConfigType.CLIENT) {
				return clientConfigParams.get(this);
			} else {
				return serviceConfigParams.get(this);
			}
		}
	}
	
	private FeatureConfigType configType;
	
	/**
	 * The constructor stores a key for every Feature. So the containsKey guards below only filter
	 * out a null argument: enable(null) does nothing and isEnabled(null) returns false.
	 */
	private Map<Feature, Boolean> features = new HashMap<Feature, Boolean>();
	
	private static Map<Feature, ConfigParameter> clientConfigParams;
	private static Map<Feature, ConfigParameter> serviceConfigParams;
	
	static {
		// The static initializer fills both maps when the class is initialized, before
		// getConfigParam can read them. If either call were missing, lookups on that side would
		// throw a NullPointerException.
		initClientParams();
		initServiceParams();
	}
	
	/**
	 * Defaults to the service side, so isClientConfig is false until a CLIENT type is passed in.
	 */
	public FeatureConfig() {
		this(FeatureConfigType.SERVICE);
	}
	
	/**
	 * Every feature starts disabled. For example, isEnabled(WSS_HEADER) stays false until
	 * enable(WSS_HEADER) is called on this instance.
	 */
	public FeatureConfig(FeatureConfigType configType) {
		this.configType = configType;
		
		for (Feature feature : Feature.values()) {
			features.put(feature, Boolean.FALSE);
		}
	}
	
	private static void initClientParams() {
		clientConfigParams = new HashMap<Feature, ConfigParameter>();
		clientConfigParams.put(Feature.LOGGING_CXF, ConfigParameterPVLight.sys_ws_client_logging_cxf_enabled);
		clientConfigParams.put(Feature.LOGGING_MESSAGE, ConfigParameterPVLight.sys_ws_client_logging_message_enabled);
		clientConfigParams.put(Feature.ION_HEADER, ConfigParameterPVLight.sys_ws_client_ion_header_enabled);
		clientConfigParams.put(Feature.ION_VALIDATION, ConfigParameterPVLight.sys_ws_client_ion_validation_enabled);
		clientConfigParams.put(Feature.WSS_HEADER, ConfigParameterPVLight.sys_ws_client_wss_header_enabled);
		clientConfigParams.put(Feature.WSS_VALIDATION, ConfigParameterPVLight.sys_ws_client_wss_validation_enabled);
		clientConfigParams.put(Feature.FAULT_HANDLING, ConfigParameterPVLight.sys_ws_client_fault_handling_enabled);
		clientConfigParams.put(Feature.CONNECTION_TLS, ConfigParameterPVLight.sys_ws_client_tls_enabled);
	}
	
	private static void initServiceParams() {
		serviceConfigParams = new HashMap<Feature, ConfigParameter>();
		serviceConfigParams.put(Feature.LOGGING_CXF, ConfigParameterPVLight.sys_ws_service_logging_cxf_enabled);
		serviceConfigParams.put(Feature.LOGGING_MESSAGE, ConfigParameterPVLight.sys_ws_service_logging_message_enabled);
		serviceConfigParams.put(Feature.ION_HEADER, ConfigParameterPVLight.sys_ws_service_ion_header_enabled);
		serviceConfigParams.put(Feature.ION_VALIDATION, ConfigParameterPVLight.sys_ws_service_ion_validation_enabled);
		serviceConfigParams.put(Feature.WSS_HEADER, ConfigParameterPVLight.sys_ws_service_wss_header_enabled);
		serviceConfigParams.put(Feature.WSS_VALIDATION, ConfigParameterPVLight.sys_ws_service_wss_validation_enabled);
		serviceConfigParams.put(Feature.FAULT_HANDLING, ConfigParameterPVLight.sys_ws_service_fault_handling_enabled);
	}
	
	public FeatureConfigType getFeatureConfigType() {
		return configType;
	}
	
	/**
	 * Only CLIENT counts as client. A null type is treated as service by isServiceConfig.
	 */
	public boolean isClientConfig() {
		return configType == FeatureConfigType.CLIENT;
	}
	
	public boolean isServiceConfig() {
		return !isClientConfig();
	}
	
	public void enable(Feature feature) {
		if (this.features.containsKey(feature)) {
			this.features.put(feature, Boolean.TRUE);
		}
	}
	
	public void disable(Feature feature) {
		if (this.features.containsKey(feature)) {
			this.features.put(feature, Boolean.FALSE);
		}
	}
	
	/**
	 * Returns true only for a stored TRUE. A stored FALSE or an unknown key gives false.
	 */
	public boolean isEnabled(Feature feature) {
		if (this.features.containsKey(feature)) {
			if (this.features.get(feature).booleanValue()) {
				return true;
			}
		}
		return false;
	}
	
	public boolean isDisabled(Feature feature) {
		return !isEnabled(feature);
	}
	
}
