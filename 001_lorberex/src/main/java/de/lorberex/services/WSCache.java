/*
 * Extends ApplicationCache with web-service settings. These are the PV service ID and role, and
 * WsFault entries looked up by code or listed whole. They also include a FeatureConfig and a
 * RegionalVermittlungsStelle per FeatureConfigType, service method names, namespace and
 * namespace-version strings, and a list of QName operations.
 */
package de.lorberex.services;

import de.lorberex.pvlight.dataaccess.model.WsFault;
import de.lorberex.ws.interceptors.feature.FeatureConfig;
import de.lorberex.ws.rvs.RegionalVermittlungsStelle;

import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

public interface WSCache extends ApplicationCache  {

	public Long getPVServiceId();


	public Long getPVServiceRole();
	
	/**
	 * @param faultCode
	 * @return the wsFault entry according to the faultcode
	 */
	public WsFault getWsFaultByCode(Integer faultCode);
	
	/**
	 * 
	 * @return list of WsFaults
	 */
	public List<WsFault> getWsFaults();
	
	public FeatureConfig getFeatureConfig(FeatureConfig.FeatureConfigType featureType);
	
	/**
	 * Takes the same FeatureConfigType key as getFeatureConfig, so both lookups are chosen per
	 * service type.
	 */
	public RegionalVermittlungsStelle getRVS(FeatureConfig.FeatureConfigType kaService) ;
	
	public Set<String> getPVServiceMethodNames() ;

	public String getIonKaNamespace() ;

	public String getIonKaNamespaceVersion() ;
	
	public String getWsaNamespace() ;

	public String getPvServiceNamespace() ;
	
	public String getPvServiceNamespaceVersion() ;
	
	public String getPvStatBerServiceNamespace() ;
	
	public String getPvStatBerServiceNamespaceVersion() ;
	
	/**
	 * Operations are identified by qualified XML name rather than by the plain method names
	 * returned above.
	 */
	public List<QName> getNotYetImplementedOperations();
}
