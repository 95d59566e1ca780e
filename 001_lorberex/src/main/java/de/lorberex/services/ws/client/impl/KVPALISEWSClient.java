/*
 * Spring client for the KVP-ALISE web service, injected by the qualifier kvp_alise_ws_client. It
 * overrides two AbstractWSClient hooks: one reads the configured WSDL location and the other turns
 * a WSDL URL into a port using the generated JAX-WS service classes.
 */
package de.lorberex.services.ws.client.impl;

import de.lorberex.alise.config.ConfigParameterAlise;
import de.lorberex.jaws.service.MessageService;

import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

import vdv.ka.kvp_alise._2.KVPALISEPortType;
import vdv.ka.kvp_alise._2.KVPALISEServices;

@Service
@Qualifier(value = "kvp_alise_ws_client")
public class KVPALISEWSClient extends AbstractWSClient<KVPALISEPortType> {

  private final static Logger log = LoggerFactory.getLogger(KVPALISEWSClient.class);

  @Autowired
  private MessageService messageService;

  @Override
  public KVPALISEPortType createPort(URL wsdlLocation) {
    // Each call builds a new service object from the given WSDL URL and returns a fresh port; this
    // class keeps no port of its own.
    KVPALISEServices service = new KVPALISEServices(wsdlLocation);
    return service.getKVPALISEPort();
  }

  @Override
  public String getWsdlLocation() {
    // The location is read from the system-parameter map, keyed by the string form of the ALISE
    // configuration constant.
    return getConfParamCache().getSystemparameterMapString()
        .get(ConfigParameterAlise.sys_kvp_alise_wsdl_location.toString());
  }

}
