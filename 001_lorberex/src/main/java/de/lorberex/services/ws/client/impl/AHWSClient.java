/*
 * Adapts the generic web-service client base to the AH port type, registered under the qualifier
 * ah_ws_client that ClientFactory injects and returns for role 4; getWsdlLocation reads the WSDL
 * address from cached system parameters and createPort turns a URL into a port.
 */
package de.lorberex.services.ws.client.impl;

import de.lorberex.jaws.config.ConfigParameterPVLight;

import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

import vdv.ka.ah._2.AHPortType;
import vdv.ka.ah._2.AHService;

@Service
@Qualifier("ah_ws_client")
public class AHWSClient extends AbstractWSClient<AHPortType>{

	private static final Logger log = LoggerFactory.getLogger(AHWSClient.class);

	@Override
	public AHPortType createPort(URL wsdlLocation) {
        // Each call builds a new generated service, so every call yields a separate port for the
        // given WSDL.
        AHService service = new AHService(wsdlLocation);
        return service.getAHPort();
	}

	@Override
	public String getWsdlLocation() {
		return getConfParamCache().getSystemparameterMapString().get(
				ConfigParameterPVLight.sys_ah_wsdl_location.toString());
	}

}
