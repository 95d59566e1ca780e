/*
 * Adapts the generic web-service client base to the DL port type, registered under the qualifier
 * dl_ws_client that ClientFactory returns for role 2; getWsdlLocation reads the WSDL address from
 * cached system parameters and createPort turns a URL into a port.
 */
package de.lorberex.services.ws.client.impl;

import de.lorberex.jaws.config.ConfigParameterPVLight;

import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

import vdv.ka.dl._2.DLPortType;
import vdv.ka.dl._2.DLServices;

@Service
@Qualifier("dl_ws_client")
public class DLWSClient extends AbstractWSClient<DLPortType>{
	
	private static final Logger log = LoggerFactory.getLogger(DLWSClient.class);
	
	@Override
	public DLPortType createPort(URL wsdlLocation) {
        // A new generated service is built per call, so every call gives its own port.
        DLServices service = new DLServices(wsdlLocation);
        return service.getDLPort();
	}

	@Override
	public String getWsdlLocation() {
		return getConfParamCache().getSystemparameterMapString().get(
				ConfigParameterPVLight.sys_dl_wsdl_location.toString());
	}

}
