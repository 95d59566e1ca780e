/*
 * Checks that the holder ID of the symmetric key carried by the current message equals the
 * organisation ID held in AFCache, and throws PruefungException 107/1006 otherwise. The key ID is
 * fetched reflectively through the inherited getSchlusselIdByReflaction. Any other exception along
 * the way is wrapped in PVLightException.
 */
package de.lorberex.pvlight.ws.action.pruefung;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.share.annotations.Aktion;
import de.lorberex.pvlight.ws.action.register.sperrmitteilung.SperrMitteilung;
import de.lorberex.services.AFCache;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.ion._2.SymSchluesselIDType;

@Aktion
public class SymSchluesselInhaberGleichPvId extends SperrMitteilung {

	private static Logger log = LoggerFactory.getLogger(SymSchluesselInhaberGleichPvId.class);
	
	@Autowired
	private AFCache cache;
	
	@Override
	public void execute() throws PVLightException {
		try {
			SymSchluesselIDType symSchlusselIdByReflaction = getSchlusselIdByReflaction(SymSchluesselIDType.class);
			long schluesselInhaberID = symSchlusselIdByReflaction.getSchluesselInhaberID();
			Integer pvOrgId = cache.getPvOrgId();
			if(!isSchluesselInhaberIdGleichPvId(schluesselInhaberID, pvOrgId)){
				throw new PruefungException(monitoring, 107, 1006L,  null);				
			}
		} catch (PruefungException e){
			throw e;
		} catch (Exception e) {
			throw new PVLightException(e);
		}
	}

	public static boolean isSchluesselInhaberIdGleichPvId(long schluesselInhaberID, Integer pvOrgId) {
		// pvOrgId is unboxed for the comparison, so a null cache value throws
		// NullPointerException, which execute then wraps in PVLightException.
		return schluesselInhaberID == pvOrgId;
	}

}
