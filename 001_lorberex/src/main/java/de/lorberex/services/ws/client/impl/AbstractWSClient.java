/*
 * Base class for SOAP clients that build a typed CXF port for one transaction, point it at either
 * a central or a regional endpoint, and send the transaction by reflection to the port method
 * whose parameter type matches it. On each request, `init` reads the recipient organisation and
 * role from the transaction, asks the decision service which route to take, and rebuilds the
 * shared `portType` field with endpoint, schema validation, MTOM and interceptors. The
 * send-and-save methods first persist a `Monitoring` record. They then call `reqTXSync`, which
 * calls `init` and invokes the port. A success merges the response into the record. A failure is
 * recorded through the exception service, or, when the fault carries a `TXAType` rejection, is
 * written into the record with code 216.
 */
package de.lorberex.services.ws.client.impl;

import de.lorberex.jaws.config.ConfigParameterPVLight;
import de.lorberex.jaws.model.meldewesen.MeldungKonfigEnum;
import de.lorberex.jaws.service.ConfigparamCache;
import de.lorberex.jaws.service.MessageService;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.MonitoringDao;
import de.lorberex.pvlight.dataaccess.model.KAOrganisation;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.dataaccess.model.TResponse;
import de.lorberex.pvlight.exceptions.PvLightExceptionService;
import de.lorberex.pvlight.exceptions.PvLightInvocationTargetException;
import de.lorberex.pvlight.exceptions.PvLightSendException;
import de.lorberex.pvlight.schema.ITPBase;
import de.lorberex.pvlight.share.util.JSONUtil;
import de.lorberex.pvlight.ws.client.WSClient;
import de.lorberex.services.MessageSendService;
import de.lorberex.services.WSCache;
import de.lorberex.services.ws.client.IWSSettingDecisionService;
import de.lorberex.services.ws.client.config.WSClientConfigService;
import de.lorberex.ws.interceptors.feature.FeatureConfig;
import de.lorberex.ws.rvs.RegionalVermittlungsStelle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.xml.bind.JAXBException;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.WebServiceException;

import org.apache.cxf.binding.soap.interceptor.AbstractSoapInterceptor;
import org.apache.cxf.endpoint.Client;
import org.apache.cxf.frontend.ClientProxy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

import vdv.ka.common._2.VXMessageType;
import vdv.ka.ion._2.TXAType;

@Component
public abstract class AbstractWSClient<T> implements WSClient<T>{
	
	private static final Logger logger = LoggerFactory.getLogger(AbstractWSClient.class);

	@Autowired
	protected MessageService meldungService;

	@Autowired
	private IWSSettingDecisionService wsSettingDecisionService;

	@Autowired
	protected WSCache cache;

	@Autowired
	ConfigparamCache confParamCache;

	@Autowired
	@Qualifier("cxfWSClientConfigService")
	private WSClientConfigService clientConfigService;

	@Autowired
	@Qualifier("rvsCxfWSClientConfigService")
	private WSClientConfigService rvsClientConfig;

	@Autowired
	private MessageService meldung;

	@Resource(name = "clientFeatureInInterceptor")
	private AbstractSoapInterceptor featureInInterceptor;

	@Resource(name = "clientFeatureOutInterceptor")
	private AbstractSoapInterceptor featureOutInterceptor;

	@Resource(name = "clientFeatureRVSInInterceptor")
	private AbstractSoapInterceptor rvsFeatureInInterceptor;

	@Resource(name = "clientFeatureRVSOutInterceptor")
	private AbstractSoapInterceptor rvsFeatureOutInterceptor;

	@Autowired
	@Qualifier("faultInInterceptor")
	private AbstractSoapInterceptor faultInInterceptor;
	
	@Autowired
	private MonitoringDao monitoringDAO;
	
	@Autowired
	private PvLightExceptionService exceptionService;
	
	/**
	 * Set only by `initZVMWS` or `initRVSWS` and replaced on every `init`, so `getWsPort` returns
	 * whatever the most recent initialisation built; it is null before the first one.
	 */
	protected T portType;
	
	@Autowired
	private MessageSendService msgSendService;

	@Override
	public void init(ITPBase tx) {
		try {
			initWS(tx);
		} catch (PvLightSendException e) {
			meldung.message(909, null, e.getMessage());
			throw new IllegalStateException(e.getMessage(), e);
		} catch (Exception e) {
			exceptionService.handleException(e, null);
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	public void initWS(ITPBase tx) throws Exception {
		// The recipient's organisation id and role from the transaction base are the only inputs
		// to the routing decision.
		long orgID = tx.ermitteleBaseType().getTxbase().getTransEmpfaengerID();
		long orgRolle = tx.ermitteleBaseType().getTxbase().getTransEmpfaengerRolle().value();
		if(logger.isDebugEnabled()){
			logger.debug("Init ws für orgID: {} und orgRolle: {}", orgID, orgRolle); 
		}
		// `ZVM` selects the central endpoint and `RVS` the regional one; any other result,
		// including null, ends in `IllegalStateException`, which `init` hands to the exception
		// service and wraps again.
		KAOrganisation.VM decide = wsSettingDecisionService.decide(orgID, orgRolle);
		if(decide == KAOrganisation.VM.ZVM){
			initZVMWS();
		}else if(decide == KAOrganisation.VM.RVS){
			initRVSWS();
		} else {
			throw new IllegalStateException("Illegale state of decide: " +decide);
		}
	}

	/**
	 * Initialisiert den Client für die regionalen Webservices
	 */
	private void initRVSWS() throws PvLightSendException {
		try {
			// For the regional route the endpoint comes from the cached regional setting, not from
			// the system parameters used by `initZVMWS`.
			RegionalVermittlungsStelle rvs = cache.getRVS(FeatureConfig.FeatureConfigType.CLIENT);
			URL wsdlLocation = getWsdlUrlLocation();
			/* use the port specific creation method */ 
			this.portType = createPort(wsdlLocation);
			// This must follow `createPort`, because the address is written into that port's own
			// request context and a new port would not carry it.
			setEndpointAddress(portType, rvs.getSetting().getEndPoint());
			rvsConfigureCxfProxy(rvs);
		} catch (Exception e) {
			String msg =  getClass().getSimpleName() + " can not be initialized.";
			logger.error(msg, e);
			throw new PvLightSendException(msg, e);
		}
	}

	/**
	 * Initialisiert den Client fuer die zentralen Webservices
	 */
	protected void initZVMWS() throws PvLightSendException {
		try {
			URL wsdlLocation = getWsdlUrlLocation();
			/* use the port specific creation method to get the port */ 
			this.portType = createPort(wsdlLocation);
			// The central endpoint is read from the system parameter map under the name of
			// `sys_zvm_endpoint`.
			setEndpointAddress(portType, confParamCache.getSystemparameterMapString().get(
											ConfigParameterPVLight.sys_zvm_endpoint.toString()));
			configureCxfProxy(portType);
		} catch (Exception e) {
			String msg =  getClass().getSimpleName() + " can not be initialized.";
			logger.error(msg, e);
			throw new PvLightSendException(msg, e);
		}
	}

	/**
	 * Resolves the subclass's WSDL location against the package directory of the concrete class.
	 * For example, "x.wsdl" becomes a URL next to the subclass's class file, while a string that
	 * already has a protocol is kept as is. A null location or a malformed result raises
	 * `PVLightException`.
	 */
	protected URL getWsdlUrlLocation() throws PVLightException {
		String urlStr = getWsdlLocation();
		
		if (urlStr == null) {
			// location not set
			throw new PVLightException("No WSDL location available");
		}
		try {
			// `getClass()` is the runtime subclass, so relative locations are resolved from the
			// subclass's package, not from this one.
			URL baseUrl = getClass().getResource(".");
			URL url = new URL(baseUrl, urlStr);
			return url;
		} catch (MalformedURLException e) {
			throw new PVLightException(e);
		}
	}

	/**
	 * Setzen einer neuen Endpoint Adresse
	 * 
	 * @param port
	 * @param newAddress
	 */
	protected void setEndpointAddress(Object port, String newAddress) {
		logger.trace("start AbstractWSClient.setEndpointAddress()");
		logger.debug("Set new endpoint adress to " + newAddress);
		// These assertions run only with JVM assertions enabled; without them a port that is not a
		// `BindingProvider` fails at the cast below with `ClassCastException`.
		assert port instanceof BindingProvider : "Doesn't appear to be a valid port";
		assert newAddress != null : "Doesn't appear to be a valid address";
		BindingProvider bp = (BindingProvider) port;
		Map<String, Object> context = bp.getRequestContext();
		// This property replaces the address given in the WSDL for every later call made through
		// this port.
		context.put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, newAddress);
		logger.trace("end AbstractWSClient.setEndpointAddress()");
	}
	
	/**
	 * Konfiguriert den CXF-Proxy fuer die regionalen Webservices
	 * 
	 * @param rvs
	 */
	private void rvsConfigureCxfProxy(RegionalVermittlungsStelle rvs) {
		// Mirrors `configureCxfProxy`, but uses the regional config service and the regional
		// feature interceptors; the fault interceptor is the same one used for the central route.
		if (portType != null) {
			Client client = ClientProxy.getClient(portType);
			rvsClientConfig.setSchemaValidation(portType);
			rvsClientConfig.setMTOM(client);
			// Each handler list holds exactly one interceptor and is passed to the config service
			// for this port's client.
			List<Object> inHandlers = new ArrayList<Object>();
			inHandlers.add(rvsFeatureInInterceptor);
			List<Object> outHandlers = new ArrayList<Object>();
			outHandlers.add(rvsFeatureOutInterceptor);
			List<Object> inFaultHandlers = new ArrayList<Object>();
			inFaultHandlers.add(faultInInterceptor);
			rvsClientConfig.setInboundHandlers(client, inHandlers);
			rvsClientConfig.setOutboundHandlers(client, outHandlers);
			rvsClientConfig.setInboundFaultHandlers(client, inFaultHandlers);
		}
	}

	/**
	 * Nothing is configured when `port` is null; otherwise the port must be a CXF proxy, since
	 * `ClientProxy.getClient` looks up the client behind it.
	 */
	protected void configureCxfProxy(Object port) throws Exception {
		if (port != null) {
			Client client = ClientProxy.getClient(port);
			clientConfigService.setSchemaValidation(port);
			clientConfigService.setMTOM(client);
			List<Object> inHandlers = new ArrayList<Object>();
			inHandlers.add(featureInInterceptor);
			List<Object> outHandlers = new ArrayList<Object>();
			outHandlers.add(featureOutInterceptor);
			List<Object> inFaultHandlers = new ArrayList<Object>();
			inFaultHandlers.add(faultInInterceptor);
			clientConfigService.setInboundHandlers(client, inHandlers);
			clientConfigService.setOutboundHandlers(client, outHandlers);
			clientConfigService.setInboundFaultHandlers(client, inFaultHandlers);
		}
	}

	@Override
	public T getWsPort() {
		return portType;
	}

	protected ConfigparamCache getConfParamCache() {
		return confParamCache;
	}

	protected void setConfParamCache(ConfigparamCache confParamCache) {
		this.confParamCache = confParamCache;
	}

	protected MessageService getMeldung() {
		return meldung;
	}

	protected void setMeldung(MessageService meldung) {
		this.meldung = meldung;
	}

	/**
	 * The returned port must be a `BindingProvider` and a CXF proxy, because `setEndpointAddress`
	 * casts it and the proxy configuration looks up its CXF client.
	 */
	public abstract T createPort(URL wsdlLocation);
	
	/**
	 * A null return makes `getWsdlUrlLocation` throw, so `init` fails.
	 */
	public abstract String getWsdlLocation();
	
	@Override
	public <TX extends ITPBase> Monitoring sendAndSaveAsyncTX(TX tx) throws Exception {
		Monitoring m = saveMonitoring(tx);
		msgSendService.sendTX(tx, m, this);
		return m;
	}

	/**
	 * If the record cannot be created, an `UNKNOWN` message is raised and the error is rethrown.
	 * The returned instance is the one handed back by `monitoringDAO.save`.
	 */
	private <TX extends ITPBase> Monitoring saveMonitoring(TX tx) throws Exception {
		Monitoring m;
		try { 
			m = Monitoring.createNewMonitoringInstanceForSend(tx, false); 
		} catch (Exception e1) { 
			logger.error("Error: " +e1);
			meldung.message(MeldungKonfigEnum.UNKNOWN.getCode(), null, e1.getMessage()); 
			throw e1;
		}  
		try { 
			// A null `afName` does not stop the send: the exception is only handed to the
			// exception service together with `m`, and `m` is still saved below.
			if(tx.getAfName() == null){
				throw new PVLightException("Error: the value of " + tx.getClass().getSimpleName() + ".afName parameter is null");
			}
		} catch (Exception e) { 
			exceptionService.handleException(e, m);
		}
		return monitoringDAO.save(m);
	}

	/**
	 * Sendet die Transaktion asynchron<br>
	 * ueber die Portmethode, deren Parametertyp dem Typ der Transaktion entspricht
	 *   
	 * @param tx Die eigentliche Transaktion
	 * @return Der Transportmessage Response, welcher ein Acknowledge enthaelt
	 * @throws PVLightException
	 * @throws PvLightInvocationTargetException
	 * @throws Exception
	 */
	@Override
	public VXMessageType reqTX(ITPBase tx) throws Exception {
		logger.debug("start " + getClass().getSimpleName() +".reqTX()");
		init(tx);
		// `getMethods` lists all public methods of the port's runtime class, including inherited
		// ones. The first method having any parameter type exactly equal to the transaction's
		// runtime class is used; subclasses of a declared parameter type do not match. Because
		// `tx` is passed as the only argument, the matching method must take exactly one
		// parameter.
		final Method[] methods = this.getWsPort().getClass().getMethods();
		for (final Method method : methods) {
			final Class<?>[] parameterType = method.getParameterTypes();
			for (final Class<?> oneParameterType : parameterType) {
				if(oneParameterType.equals(tx.getClass())){
					try {
						Object returnValue = method.invoke(this.getWsPort(), tx);
						logger.debug("Method: {} Returnvalue: {}", method, returnValue);
						logger.debug("end " + getClass().getSimpleName() +".reqTX()");
						// The method name is written to the transaction only after the invocation
						// returns.
						tx.setFactoryCreationMethodName(method.getName());
						// A matching method whose result is not a `VXMessageType` fails here with
						// `ClassCastException`.
						return (VXMessageType) returnValue;
					} catch (final InvocationTargetException e) {
						logger.error(e.getMessage(), e);
						throw new PvLightInvocationTargetException(e);
					}
				}
			}
		}
		// This is reached when no public port method has a parameter of the transaction's exact
		// class.
		throw new PVLightException("The object can not be sent because there is no WS-Client-method for the " + tx.getClass().getName() + "-object in the class " + this.getClass().getName() + ".");
	}
		
	/**
	 * Sendet die Transaktion synchron<br>
	 * ueber die Portmethode, deren Parametertyp dem Typ der Transaktion entspricht
	 *   
	 * @param tx Die eigentliche Transaktion
	 * @return Die synchrone Antwort der Portmethode
	 * @throws PVLightException
	 * @throws InvocationTargetException
	 * @throws Exception 
	 */
	@Override
	public <TResp extends ITPBase, TReq extends ITPBase> TResp reqTXSync(TReq tx) throws Exception{
		logger.debug("start " + getClass().getSimpleName() +".reqTXSync()");
		init(tx);
		// The cast to `TResp` is unchecked, so a mismatched response type surfaces only where the
		// caller uses the result.
		TResp returnValue = null;
		final Method[] methods = this.getWsPort().getClass().getMethods();
		for (final Method method : methods) {
			final Class<?>[] parameterType = method.getParameterTypes();
			for (final Class<?> oneParameterType : parameterType) {
				if(oneParameterType.equals(tx.getClass())){
					try {
						returnValue = (TResp) method.invoke(this.getWsPort(), tx);
						logger.debug("Method: {} Returnvalue: {}", method, returnValue);
						logger.debug("end " + getClass().getSimpleName() +".reqTXSync()");
						tx.setFactoryCreationMethodName(method.getName());
						return returnValue;
					} catch (final InvocationTargetException e) {
						logger.error(e.getMessage(), e);
						throw new PvLightInvocationTargetException(e);
					}
				}
			}
		}
		throw new PVLightException("The object can not be sent because there is no WS-Client-method for the " + tx.getClass().getName() + "-object in the class " + this.getClass().getName() + ".");
	}
	
	/**
	 * Sendet die Transaktion synchron<br>
	 * und verwendet dafuer ein spezifische Portmethode
	 * 
	 * @param tx Die eigentliche Transaktion
	 * @param methodName Die Name der Portmethode, welche Verwendet werden soll
	 * @return Die synchrone Antwort der Portmethode
	 * @throws Exception
	 */
	public <TResp extends ITPBase, TReq extends ITPBase> TResp reqTXSync(TReq tx, String methodName) throws Exception{
		logger.debug("start " + getClass().getSimpleName() +".reqTXSync(TReq, methodName)");
		init(tx);
		TResp returnValue = null;
		final Method[] methods = this.getWsPort().getClass().getMethods();
		for (final Method method : methods) {
			// Matching by name first chooses among overloads; the parameter check then picks the
			// one taking the transaction's exact class.
			if(method.getName().equals(methodName)){
				final Class<?>[] parameterType = method.getParameterTypes();
				for (final Class<?> oneParameterType : parameterType) {
					if(oneParameterType.equals(tx.getClass())){
						try {
							returnValue = (TResp) method.invoke(this.getWsPort(), tx);
							logger.debug("Method: {} Returnvalue: {}", method, returnValue);
							logger.debug("end " + getClass().getSimpleName() +".reqTXSync()");
							tx.setFactoryCreationMethodName(method.getName());
							return returnValue;
						} catch (final InvocationTargetException e) {
							logger.error(e.getMessage(), e);
							throw new PvLightInvocationTargetException(e);
						}
					}
				}
			}	
		}
		throw new PVLightException("The object can not be sent because there is no WS-Client-method for the " + tx.getClass().getName() + "-object in the class " + this.getClass().getName() + ".");
	}
	
	/**
	 * Sendet die Transaktion synchron<br>
	 * ueber die Portmethode, deren Parametertyp dem Typ der Transaktion entspricht
	 *   
	 * @param tx Die eigentliche Transaktion
	 * @return Der Monitoring Eintrag mit der synchronen Antwort
	 * @throws Throwable 
	 */
	@Override
	public <TResp extends ITPBase, TReq extends ITPBase, TXException extends Exception> TResponse<TResp> sendAndSaveSyncTX(TReq tx) throws Throwable  {
		// On success the response is stored both as an object and as zipped JSON, and the record
		// is marked completed and merged. An `init` failure arrives here as
		// `IllegalStateException` and takes the general branch.
		Monitoring m = saveMonitoring(tx);
		TResp response = null; 
		try{
			response = reqTXSync(tx);
			m.setSynchronTxResponse(response);
			m.setResponseJSONZip(JSONUtil.fromObject2JsonZip(response));
			m.setAbgeschlossen(true);
			monitoringDAO.merge(m);
		} catch(InvocationTargetException e){
			sendAndSaveSyncTXExceptionHandling(m, e);
		} catch (Exception e) {
			exceptionService.handleException(e, m);
			throw e;
		}
		// This is reached only on success, because the exception handler always throws.
		return new TResponse<TResp>(m, response);
	}

	/**
	 * A `WebServiceException` is recorded and rethrown unwrapped. Otherwise the first public
	 * method of the target exception that returns `TXAType` is called to obtain the rejection,
	 * which is stored in the record under code 216 and then the target is rethrown. If no such
	 * method exists, the wrapper itself is recorded and rethrown.
	 */
	private void sendAndSaveSyncTXExceptionHandling(Monitoring m,
			InvocationTargetException e) throws Throwable, JAXBException,
			ClassNotFoundException {
		Throwable targetException = e.getTargetException();
		if(targetException instanceof WebServiceException){
			exceptionService.handleException(new PVLightException(targetException), m);
			throw targetException;
		} 
		final Method[] methods = targetException.getClass().getMethods();
		for(Method method : methods){
			Class<?> retType = method.getReturnType();
			if(retType.equals(TXAType.class)){
				TXAType returnValue = (TXAType)method.invoke(targetException);
				m.setTransTransaktionsTyp(null);
				// Concatenating "" turns the rejection reason into text, so a null reason is
				// stored as "null".
				m.setTxABAblehnungsgrund(returnValue.getTransAblehnungGrund() + "");
				m.setTxABTransaktionsID(m);
				m.setTransTransaktionID(returnValue.getTxbase().getTransTransaktionID());
				m.setFehlercode(216);
				m.setSynchronTxResponse(returnValue);
				m.setResponseJSONZip(JSONUtil.fromObject2JsonZip(returnValue));
				// The message is keyed by the record's id as a string, so the saved record must
				// already have an id.
				meldungService.message(m.getFehlercode(), String.valueOf(m.getId()), "Ablehnungsgrund: " + m.getTxABAblehnungsgrund());
				monitoringDAO.merge(m);
				throw targetException;
			}
		}
		// The target exception has no `TXAType` getter, so it is treated as a generic failure.
		exceptionService.handleException(new PVLightException(e), m);
		throw e;
	}

	/**
	 * Sendet die Transaktion synchron<br>
	 * und verwendet dafuer ein spezifische Portmethode
	 * 
	 * @param tx Die eigentliche Transaktion
	 * @param methodName Die Name der Portmethode, welche Verwendet werden soll
	 * @return Der Monitoring Eintrag mit der synchronen Antwort
	 * @throws Throwable
	 */
	@Override
	public <TResp extends ITPBase, TReq extends ITPBase, TXException extends Exception> TResponse<TResp> sendAndSaveSyncTX(TReq tx, String methodName) throws Throwable {
		// The method name is set before saving, so the monitoring record is created with it; after
		// a successful call `reqTXSync` writes the same name again.
		tx.setFactoryCreationMethodName(methodName);
		Monitoring m = saveMonitoring(tx);
		TResp response = null; 
		try{
			response = reqTXSync(tx, methodName);
			m.setSynchronTxResponse(response);
			m.setResponseJSONZip(JSONUtil.fromObject2JsonZip(response));
			m.setAbgeschlossen(true);
			monitoringDAO.merge(m);
		} catch(InvocationTargetException e){
			sendAndSaveSyncTXExceptionHandling(m, e);
		} catch (Exception e) {
			exceptionService.handleException(e, m);
			throw e;
		}
		return new TResponse<TResp>(m, response);
	}
	
	@Override
	public <TResp extends ITPBase, TReq extends ITPBase, TXException extends Exception> TResponse<TResp> sendAndSaveSyncTX(TReq tx, String methodName, String factoryCreateMethodName) throws Throwable {
		// The record is saved with `factoryCreateMethodName`, but after a successful call
		// `reqTXSync` overwrites the transaction's field with the invoked `methodName`; the
		// already saved record keeps the first value.
		tx.setFactoryCreationMethodName(factoryCreateMethodName);
		Monitoring m = saveMonitoring(tx);
		TResp response = null; 
		try{
			response = reqTXSync(tx, methodName);
			m.setSynchronTxResponse(response);
			m.setResponseJSONZip(JSONUtil.fromObject2JsonZip(response));
			m.setAbgeschlossen(true);
			monitoringDAO.merge(m);
		} catch(InvocationTargetException e){
			sendAndSaveSyncTXExceptionHandling(m, e);
		} catch (Exception e) {
			exceptionService.handleException(e, m);
			throw e;
		}
		return new TResponse<TResp>(m, response);
	}
	
}
