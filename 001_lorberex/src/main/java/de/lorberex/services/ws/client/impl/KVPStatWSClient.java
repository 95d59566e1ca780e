/*
 * Spring client for the KVP statistics web service, injected by the qualifier kvp_stat_ws_client.
 * It gets its WSDL location from configuration and builds a new port from that URL with the
 * generated service classes.
 */
package de.lorberex.services.ws.client.impl;

import de.lorberex.jaws.config.ConfigParameterPVLight;

import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

import vdv.ka.kvp_statber._1.KVPSTATBERPortType;
import vdv.ka.kvp_statber._1.KVPSTATBERServices;

@Service
@Qualifier(value = "kvp_stat_ws_client")
public class KVPStatWSClient extends AbstractWSClient<KVPSTATBERPortType> {

  private final static Logger log = LoggerFactory.getLogger(KVPStatWSClient.class);

  @Override
  public KVPSTATBERPortType createPort(URL wsdlLocation) {
    // Each call creates a new service from the URL; the generated service class names its port
    // getter getKVPPortSTATBER.
    KVPSTATBERServices service = new KVPSTATBERServices(wsdlLocation);
    return service.getKVPPortSTATBER();
  }

  @Override
  public String getWsdlLocation() {
    // The system-parameter map is keyed by the constant's string form.
    return getConfParamCache().getSystemparameterMapString()
        .get(ConfigParameterPVLight.sys_kvp_stat_wsdl_location.toString());
  }

}
