/*
 * JAX-WS client for the ZVM service, registered under the bean name zvm_ws_client, which
 * ZvmRegistrationService injects by qualifier. It builds its proxy with Apache CXF's
 * JaxWsProxyFactoryBean at the configured address and reuses it afterwards.
 */
package de.lorberex.services.ws.client.impl;

import de.lorberex.jaws.config.ConfigParameterPVLight;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.schema.ITPBase;

import java.net.URL;

import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import vdv.ka.common._2.VXMessageType;
import vdv.ka.zvm.common._1.Zvm;

@Service(value = "zvm_ws_client")
public class ZvmWsClient extends AbstractWSClient<Zvm> {

	private final static Logger LOGGER = LoggerFactory.getLogger(ZvmWsClient.class);

	/**
	 * Holds the proxy once the first createPort call has built it.
	 */
	private Zvm zvm = null;

	@Override
	public VXMessageType reqTX(ITPBase tx) throws PVLightException, Exception {
		return null;
	}

	@Override
	public Zvm createPort(URL wsdlLocation) {
		// The wsdlLocation argument is not used: the address comes from getWsdlLocation. Once zvm
		// is set, later calls return the same proxy whatever URL they pass.
		if (zvm == null) {		
			JaxWsProxyFactoryBean factoryBean = new JaxWsProxyFactoryBean();
			factoryBean.setAddress(getWsdlLocation());
			factoryBean.setServiceClass(Zvm.class);
			zvm = (Zvm) factoryBean.create();
		}
		return zvm;
	}

	@Override
	public String getWsdlLocation() {
		// Reads the ZVM address from the system-parameter map, keyed by the constant's string
		// form.
		return getConfParamCache().getSystemparameterMapString().get(ConfigParameterPVLight.sys_zvm_wsdl_location.toString());
	}
}
