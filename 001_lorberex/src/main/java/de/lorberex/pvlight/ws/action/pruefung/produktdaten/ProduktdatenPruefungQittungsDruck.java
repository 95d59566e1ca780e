/*
 * Delegates the receipt print check for a TXQBERLN transaction to NutzungsregisterService, passing
 * both the raw transaction and the monitoring object.
 */
package de.lorberex.pvlight.ws.action.pruefung.produktdaten;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.share.annotations.Aktion;
import de.lorberex.services.NutzungsregisterService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.kvp_dl_pv._2.TXQBERLNType;

@Aktion(value = "produktdatenPruefungQittungsDruck")
public class ProduktdatenPruefungQittungsDruck extends ProduktdatenPruefung {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(ProduktdatenPruefungQittungsDruck.class);
	
	@Autowired
	private NutzungsregisterService nutzungsregisterService;
	
	@Override
	public void execute() throws PVLightException {
		LOGGER.trace("start execute()");
		
		// Uses the raw transaction base rather than the parsed objects; a transaction of another
		// type makes this cast throw ClassCastException.
		TXQBERLNType tx=(TXQBERLNType)getMonitoring().getTxBase();
		
		// Nothing from this call is used here, so any outcome of the check comes from the service
		// itself.
		nutzungsregisterService.checkQuittungsDrueck(tx, getMonitoring());
		
		LOGGER.trace("exit execute()");
	}
	

}
