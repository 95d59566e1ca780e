/*
 * Action that only runs the inherited sperreAbgelent with the two fixed codes 1013 and 1032.
 * Whatever it checks or records, and any error it raises, comes from InMeldungRegisterEintragen.
 */
package de.lorberex.pvlight.ws.action.pruefung;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.repository.MonitoringRepo;
import de.lorberex.pvlight.share.annotations.Aktion;
import de.lorberex.pvlight.ws.action.register.InMeldungRegisterEintragen;
import de.lorberex.services.AFCache;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Aktion
public class IstSperranforderungAbgelent extends InMeldungRegisterEintragen {

	private static Logger log = LoggerFactory.getLogger(IstSperranforderungAbgelent.class);
	
	@Autowired
	private AFCache cache;
	@Autowired
	private MonitoringRepo monitoringRepo;
	
	@Override
	public void execute() throws PVLightException {
		this.sperreAbgelent(1013, 1032);
	}

}
