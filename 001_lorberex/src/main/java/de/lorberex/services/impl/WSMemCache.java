/*
 * Builds an in-memory table of web-service settings and lookups once at startup, then serves them
 * through typed getters. initialize runs the parent's initialization and then fills the table in a
 * fixed order: SOAP namespaces from system parameters and @WebService annotations, fault records
 * from the DAO, client and service feature flags, RVS settings, the names of web methods, and the
 * operations marked as not yet implemented. Each value is stored with the inherited put under the
 * name of a WSCacheProperties constant. Most getters read a value back with the inherited get and
 * a target type, so they depend on initialize having finished; getPVServiceId and getPVServiceRole
 * read afCache instead.
 */
package de.lorberex.services.impl;

import de.lorberex.alise.ws.PVALISEWebService;
import de.lorberex.jaws.config.ConfigParameterPVLight;
import de.lorberex.jaws.service.ConfigParameter;
import de.lorberex.jaws.service.ConfigparamCache;
import de.lorberex.pvlight.dataaccess.dao.WsFaultDao;
import de.lorberex.pvlight.dataaccess.model.WsFault;
import de.lorberex.services.AFCache;
import de.lorberex.services.WSCache;
import de.lorberex.vdv.ion.security.exception.IONException;
import de.lorberex.ws.PVSTATBERService;
import de.lorberex.ws.PVSTATBERServicePortType;
import de.lorberex.ws.PVService;
import de.lorberex.ws.PVServicePortType;
import de.lorberex.ws.annotation.NotYetImplemented;
import de.lorberex.ws.interceptors.feature.FeatureConfig;
import de.lorberex.ws.interceptors.feature.FeatureConfig.Feature;
import de.lorberex.ws.interceptors.feature.FeatureConfig.FeatureConfigType;
import de.lorberex.ws.rvs.RegionalVermittlungsStelle;
import de.lorberex.ws.rvs.service.RVSService;
import de.lorberex.ws.soap.ns.NamespaceHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.jws.WebMethod;
import javax.jws.WebService;
import javax.xml.namespace.QName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

import vdv.ka.pv_alise._2.PVALISEPortType;

@Service("wsMemCache")
@Scope("singleton")
public class WSMemCache extends ApplicationMemCache implements WSCache {

	/**
	 * Supplies the string system parameters for the SOAP namespaces, while confCache below
	 * supplies the boolean parameters for the feature flags.
	 */
	@Autowired
	private ConfigparamCache afMemCache;
	
	@Autowired
	@Qualifier("dbRVSService")
	private RVSService rvsService;

	private static final Logger logger = LoggerFactory
			.getLogger(WSMemCache.class);
	
	@Autowired
	private ConfigparamCache confCache;
	
	@Autowired
	private AFCache afCache;
	
	@Autowired
	private WsFaultDao wsFaultDao;
	
	/**
	 * Each constant's toString() is its name, and that name is the cache key, so renaming a
	 * constant changes the key that every put and get uses.
	 */
	protected enum WSCacheProperties {
		WS_FAULTS,
		FEATURE_CONFIG_SERVICE,
		FEATURE_CONFIG_CLIENT,
		RVS_SETTING_SERVICE,
		PV_SERVICE_METHODS,
		ION_KA_NAMESPACE,
		ION_KA_NAMESPACE_VERSION,
		WSA_NAMESPACE,
		PV_SERVICE_NAMESPACE,
		PV_SERVICE_NAMESPACE_VERSION,
		PV_STAT_BER_SERVICE_NAMESPACE,
		PV_STAT_BER_SERVICE_NAMESPACE_VERSION,
		NOT_IMPLEMENTED_SERVICE_OPERATIONS,
		RVS_SETTING_CLIENT,
		PV_ALISE_NAMESPACE,
		PV_PV_ALISE_NAMESPACE_VERSION;
	}
	
	/**
	 * The init steps run in a set order because initNotImplementedMethods reads the PV namespaces
	 * that initSoapNamespaces stored earlier.
	 */
	@Override
	@PostConstruct
	public void initialize() throws IONException {
		super.initialize();
		String className = getClass().getSimpleName();
		if (logger.isTraceEnabled()) {
			logger.trace("Enter {} initialization", className);
		}
		initSoapNamespaces();
		initWsFaults();
		initFeatureConfigurations();
		initRVSSetting();
		initPVServiceMethods();
		initNotImplementedMethods();
		logger.info("{} initialized.", className);
		if (logger.isTraceEnabled()) {
			logger.trace("Leave {} initialization", className);
		}
	}

	/**
	 * Stores the result for each type exactly as the service returns it, and getRVS later hands
	 * back these stored values.
	 */
	private void initRVSSetting() {
		RegionalVermittlungsStelle rvsS = rvsService
				.getRVSSetting(FeatureConfigType.SERVICE);
		put(WSCacheProperties.RVS_SETTING_SERVICE.toString(), rvsS);
		
		RegionalVermittlungsStelle rvsC = rvsService
				.getRVSSetting(FeatureConfigType.CLIENT);
		put(WSCacheProperties.RVS_SETTING_CLIENT.toString(), rvsC);
	}

	/**
	 * If a key is missing from the system parameter map, Map.get returns null and null is stored
	 * for that namespace.
	 */
	private void initSoapNamespaces() {
		String kaNamespace = afMemCache.getSystemparameterMapString().get(
						ConfigParameterPVLight.sys_soap_header_ns_ka.toString());
		String kaNamespaceVersion = afMemCache.getSystemparameterMapString()
				.get(ConfigParameterPVLight.sys_soap_header_ns_ka_version
						.toString());
		String wsaNamespace = afMemCache.getSystemparameterMapString().get(
				ConfigParameterPVLight.sys_soap_header_ns_wsa.toString());
		put(WSCacheProperties.ION_KA_NAMESPACE.toString(), kaNamespace);
		put(WSCacheProperties.ION_KA_NAMESPACE_VERSION.toString(), kaNamespaceVersion);
		put(WSCacheProperties.WSA_NAMESPACE.toString(), wsaNamespace);
		
		createSoapNameSpace(WSCacheProperties.PV_SERVICE_NAMESPACE,
				WSCacheProperties.PV_SERVICE_NAMESPACE_VERSION,
				PVService.class);
		
		createSoapNameSpace(WSCacheProperties.PV_STAT_BER_SERVICE_NAMESPACE,
				WSCacheProperties.PV_STAT_BER_SERVICE_NAMESPACE_VERSION,
				PVSTATBERService.class);
		
		createSoapNameSpace(WSCacheProperties.PV_ALISE_NAMESPACE,
				WSCacheProperties.PV_PV_ALISE_NAMESPACE_VERSION,
				PVALISEWebService.class);
		if (logger.isDebugEnabled()) {
			logger.debug("SOAP Namespace cache initialized");
		}
	}

	private void createSoapNameSpace(WSCacheProperties nameSpace, 
			WSCacheProperties nameSpaceVerion, Class<?> clazz) {
		WebService wsAnnotation = 
				clazz.getAnnotation(WebService.class);
		String namespace = wsAnnotation.targetNamespace();
		put(nameSpace.toString(), namespace);
		put(nameSpaceVerion.toString(), 
				NamespaceHelper.getNamespaceVersion(namespace));
	}
	
	/**
	 * Faults are keyed by code, so if two records share a code, the one that comes later in
	 * findAll's order replaces the earlier one.
	 */
	private void initWsFaults(){
		Map<Integer,WsFault> wsFaults = new HashMap<Integer,WsFault>();
		List<WsFault> wsFaultList = wsFaultDao.findAll();
		for( WsFault wsFault : wsFaultList ){
			wsFaults.put(wsFault.getCode(), wsFault);
		}
		// Passes this map to the DAO and then stores the same map object under WS_FAULTS.
		wsFaultDao.initWsFaultMap(wsFaults);
		put(WSCacheProperties.WS_FAULTS.toString(), wsFaults);
		if (logger.isDebugEnabled()) {
			logger.debug("WS faults cache initialized");
		}
	}
	
	private void initFeatureConfigurations() {
		FeatureConfig clientFeatures = new FeatureConfig(
				FeatureConfigType.CLIENT);
		FeatureConfig serviceFeatures = new FeatureConfig(
				FeatureConfigType.SERVICE);
		
		initFeatures(clientFeatures, FeatureConfigType.CLIENT);
		initFeatures(serviceFeatures, FeatureConfigType.SERVICE);
		
		put(WSCacheProperties.FEATURE_CONFIG_CLIENT.toString(), clientFeatures);
		put(WSCacheProperties.FEATURE_CONFIG_SERVICE.toString(), serviceFeatures);
		if (logger.isDebugEnabled()) {
			logger.debug("WS features cache initialized");
		}
	} 
	
	/**
	 * A feature is enabled only when it has a config parameter for this type and that boolean
	 * system parameter is true. If the parameter is absent from the map, unboxing the null result
	 * throws, the catch logs a warning, and the feature stays disabled. Because each feature has
	 * its own try, one failure does not stop the loop.
	 */
	private void initFeatures(FeatureConfig config, FeatureConfigType configType){
		for (Feature feature : Feature.values()) {
			try {
				ConfigParameter configParam = feature.getConfigParam(configType);
				if(configParam != null && 
						confCache.getSystemparameterMapBoolean()
							.get(configParam.toString())) {
					config.enable(feature);
				}
			} catch (Exception e) {
				logger.warn("Init feature {} failed", configType+"."+feature, e);
			}
		}
	}
	
	/**
	 * Uses a set so that a method name found in more than one port type is stored once.
	 */
	private void initPVServiceMethods() {
		Set<String> serviceMethodNames = new HashSet<>();
		initMethods(serviceMethodNames, PVServicePortType.class);
		initMethods(serviceMethodNames, PVSTATBERServicePortType.class);
		initMethods(serviceMethodNames, PVALISEPortType.class);
		put(WSCacheProperties.PV_SERVICE_METHODS.toString(), serviceMethodNames);
		if (logger.isInfoEnabled()) {
			logPVServiceMethods();
		}
		if (logger.isDebugEnabled()) {
			logger.debug("WS service methods cache initialized");
		}
	}

	private void initMethods(Set<String> serviceMethodNames, Class<?> clazz) {
		Method[] methods = clazz.getMethods();
		for (Method method : methods) {
			if (null != method.getAnnotation(WebMethod.class)) {
				serviceMethodNames.add(method.getName());
			}
		}
	}

	/**
	 * Writes a comma before each sorted name and then removes the first character. For example,
	 * {b, a} becomes ",a,b" and then "a,b". An empty set leaves the builder empty, so the delete
	 * is skipped.
	 */
	private void logPVServiceMethods() {
		List<String> supportedMethods = new ArrayList<>(
				getPVServiceMethodNames());
		Collections.sort(supportedMethods);
		StringBuilder sb = new StringBuilder();
		for (String string : supportedMethods) {
			sb.append(',').append(string);
		}
		if(sb.length()>0) {
			sb.delete(0, 1);
		}
		logger.info("Supported PV Service methods: {}", sb.toString());
	}
	
	/**
	 * The namespaces are read from the cache instead of the annotations, so each QName uses the
	 * same namespace string that the namespace getters return.
	 */
	private void initNotImplementedMethods(){
		List<QName> notImplementedOperations = new ArrayList<QName>();

		String pvNamespace = get(WSCacheProperties.PV_SERVICE_NAMESPACE
				.toString(), String.class);
		String pvStatBerNamespace = get(
				WSCacheProperties.PV_STAT_BER_SERVICE_NAMESPACE.toString(),
						String.class);
		String pvALISENamespace = get(WSCacheProperties.PV_ALISE_NAMESPACE
				.toString(), String.class);
		
		
		createNotImplementedMethod(notImplementedOperations, pvNamespace, 
				PVService.class);
		createNotImplementedMethod(notImplementedOperations, pvStatBerNamespace, 
				PVSTATBERService.class);
		createNotImplementedMethod(notImplementedOperations, pvALISENamespace, 
				PVALISEWebService.class);
		
		put(WSCacheProperties.NOT_IMPLEMENTED_SERVICE_OPERATIONS.toString(), 
				notImplementedOperations);
		if (logger.isDebugEnabled()) {
			logger.debug("WS service not implemented methods cache initialized");
		}
	}

	private void createNotImplementedMethod(List<QName> notImplementedOperations, 
			String nameSpace, Class<?> clazz) {
		Method[] methods = clazz.getMethods();
		for (Method method : methods) {
			if (null != method.getAnnotation(NotYetImplemented.class)) {
				notImplementedOperations.add(new QName(nameSpace, method.getName()));
			}
		}
	}

	@Override
	public Long getPVServiceId() {
		return afCache.getPvOrgId().longValue();
	}

	@Override
	public Long getPVServiceRole() {
		return afCache.getPvRolle().longValue();
	}

	@Override
	public WsFault getWsFaultByCode(Integer code) {
		// The lookup is unchecked through the raw Map type, and it returns null for a code that
		// has no fault record.
		Map<Integer, WsFault> wsFaults = get(WSCacheProperties.WS_FAULTS.toString(), Map.class);
		return wsFaults.get(code);
	}

	@Override
	public List<WsFault> getWsFaults() {
		Map<Integer, WsFault> wsFaults = get(WSCacheProperties.WS_FAULTS.toString(), Map.class);
		// Builds a new list from the map's values on each call. Its order follows HashMap
		// iteration and is not sorted by code.
		return new ArrayList<WsFault>(wsFaults.values());
	}

	@Override
	public FeatureConfig getFeatureConfig(
			FeatureConfig.FeatureConfigType configType) {
		// Any value other than CLIENT, including null, returns the service configuration.
		if(configType == FeatureConfigType.CLIENT) {
			return get(WSCacheProperties.FEATURE_CONFIG_CLIENT.toString(), FeatureConfig.class);
		}
		return get(WSCacheProperties.FEATURE_CONFIG_SERVICE.toString(), FeatureConfig.class);
	}

	@Override
	public Set<String> getPVServiceMethodNames() {
		// The set holds the @WebMethod names collected from the three port types and is read
		// through the raw Set type.
		return get(WSCacheProperties.PV_SERVICE_METHODS.toString(), Set.class);
	}

	@Override
	public String getIonKaNamespace() {
		return get(WSCacheProperties.ION_KA_NAMESPACE.toString(), 
				String.class);
	}
	
	@Override
	public String getIonKaNamespaceVersion() {
		return get(WSCacheProperties.ION_KA_NAMESPACE_VERSION.toString(), 
				String.class);
	}

	@Override
	public String getWsaNamespace() {
		return get(WSCacheProperties.WSA_NAMESPACE.toString(), 
				String.class);
	}

	@Override
	public String getPvServiceNamespace() {
		return get(WSCacheProperties.PV_SERVICE_NAMESPACE.toString(), 
				String.class);
	}

	@Override
	public String getPvServiceNamespaceVersion() {
		return get(WSCacheProperties.PV_SERVICE_NAMESPACE_VERSION.toString(), 
				String.class);
	}

	@Override
	public String getPvStatBerServiceNamespace() {
		return get(WSCacheProperties.PV_STAT_BER_SERVICE_NAMESPACE.toString(), 
				String.class);
	}

	@Override
	public String getPvStatBerServiceNamespaceVersion() {
		return get(WSCacheProperties.PV_STAT_BER_SERVICE_NAMESPACE_VERSION.toString(), 
				String.class);
	}
	
	@Override
	public List<QName> getNotYetImplementedOperations() {
		// Returns a raw List whose elements are the QName entries built in
		// createNotImplementedMethod.
		return get(WSCacheProperties.NOT_IMPLEMENTED_SERVICE_OPERATIONS.toString(),
				List.class);
	}
	
	@Override
	public RegionalVermittlungsStelle getRVS(
			FeatureConfigType configType) {
		// Unlike getFeatureConfig, this method has no default: a type that is neither SERVICE nor
		// CLIENT, including null, fails both comparisons and reaches the throw.
		if(configType == FeatureConfigType.SERVICE) {
			return get(WSCacheProperties.RVS_SETTING_SERVICE.toString(), 
					RegionalVermittlungsStelle.class);
		} else if(configType == FeatureConfigType.CLIENT) {
			return get(WSCacheProperties.RVS_SETTING_CLIENT.toString(), 
					RegionalVermittlungsStelle.class);
		}
		throw new IllegalStateException("Unknown state ["+configType+"]");
	}
}
