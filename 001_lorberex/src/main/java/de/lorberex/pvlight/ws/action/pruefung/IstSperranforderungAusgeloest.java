/*
 * Action that only calls the inherited checkBezug with the fixed value 1008L. The check itself and
 * any exception it throws come from CheckBezug.
 */
package de.lorberex.pvlight.ws.action.pruefung;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.share.annotations.Aktion;
import de.lorberex.services.AFCache;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Aktion
public class IstSperranforderungAusgeloest extends CheckBezug {

	private static Logger log = LoggerFactory.getLogger(IstSperranforderungAusgeloest.class);
	
	@Autowired
	private AFCache cache;
	
	@Override
	public void execute() throws PVLightException {
		this.checkBezug(1008L);
	}

}
