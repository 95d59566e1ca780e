/*
 * Spring client for the KVP web service, injected by the qualifier kvp_ws_client. It follows the
 * same pattern as the other KVP clients: the configured WSDL location is read, and a new port is
 * built from it on every call.
 */
package de.lorberex.services.ws.client.impl;

import de.lorberex.jaws.config.ConfigParameterPVLight;

import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

import vdv.ka.kvp._2.KVPPortType;
import vdv.ka.kvp._2.KVPServices;

@Service
@Qualifier(value = "kvp_ws_client")
public class KVPWSClient extends AbstractWSClient<KVPPortType> {

  private final static Logger log = LoggerFactory.getLogger(KVPWSClient.class);

  @Override
  public KVPPortType createPort(URL wsdlLocation) {
    KVPServices service = new KVPServices(wsdlLocation);
    return service.getKVPPort();
  }

  @Override
  public String getWsdlLocation() {
    // The key is the string form of sys_kvp_wsdl_location in the system-parameter map.
    return getConfParamCache().getSystemparameterMapString()
        .get(ConfigParameterPVLight.sys_kvp_wsdl_location.toString());
  }
}
