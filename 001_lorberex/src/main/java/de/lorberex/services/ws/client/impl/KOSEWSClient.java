/*
 * Adapts the generic web-service client base to the KOSE port type, registered under the qualifier
 * kose_ws_client that ClientFactory returns for role 5; getWsdlLocation reads the WSDL address
 * from cached system parameters and createPort turns a URL into a port.
 */
package de.lorberex.services.ws.client.impl;

import de.lorberex.jaws.config.ConfigParameterPVLight;

import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

import vdv.ka.kose._2.KosePortType;
import vdv.ka.kose._2.KoseServices2;

@Service
@Qualifier("kose_ws_client")
public class KOSEWSClient extends AbstractWSClient<KosePortType>{
	
	private static final Logger log = LoggerFactory.getLogger(KOSEWSClient.class);
	
	@Override
	public KosePortType createPort(URL wsdlLocation) {
		// Each call builds a new KoseServices2 for the given URL, so every call gives its own
		// port.
		KoseServices2 service = new KoseServices2(wsdlLocation);
        return service.getKosePort();
	}

	@Override
	public String getWsdlLocation() {
		return getConfParamCache().getSystemparameterMapString().get(
				ConfigParameterPVLight.sys_kose_wsdl_location.toString());
	}

}
