/*
 * Spring service that holds a web-service client for the AH port type, injected under the bean
 * qualifier ah_ws_client, together with a class logger; it declares no methods of its own.
 */
package de.lorberex.services.ah;

import de.lorberex.pvlight.ws.client.WSClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

import vdv.ka.ah._2.AHPortType;

@Service
public class AhService {

	private final static Logger logger = LoggerFactory
			.getLogger(AhService.class);
	@SuppressWarnings("unused")
	@Autowired
	@Qualifier("ah_ws_client")
	private WSClient<AHPortType> wsClient;

}
