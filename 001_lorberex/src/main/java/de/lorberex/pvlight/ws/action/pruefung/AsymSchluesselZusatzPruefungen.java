/*
 * Runs extra checks on an asymmetric key ID read from the request. The key's organisation ID must
 * equal the PV organisation ID from the cache, its signature field must read SIGNATUR ignoring
 * case, and its version must parse as an integer. The checks run in that order, and the first
 * failure aborts with a PruefungException carrying 107 and its own code: 1011, 1026 or 1027.
 */
package de.lorberex.pvlight.ws.action.pruefung;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.register.AsymKey;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.share.annotations.Aktion;
import de.lorberex.pvlight.ws.action.register.sperrmitteilung.SperrMitteilung;
import de.lorberex.services.AFCache;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.ion._2.ASymSchluesselIDType;

@Aktion
public class AsymSchluesselZusatzPruefungen extends SperrMitteilung{

	private static Logger log = LoggerFactory.getLogger(AsymSchluesselZusatzPruefungen.class);
	
	@Autowired
	private AFCache cache;
	
	@Override 
	public void execute() throws PVLightException{
		
		ASymSchluesselIDType schluesselID=null;
		try {
			// Any exception from the inherited lookup is wrapped in PVLightException, so no key
			// check runs.
			schluesselID = getSchlusselIdByReflaction(ASymSchluesselIDType.class);
		} catch (Exception e) {
			throw new PVLightException(e);
		}
		// The key ID is wrapped in an AsymKey, and all three checks read their fields from it.
		AsymKey asymKey = new AsymKey(schluesselID);
		
		long orgId = asymKey.getOrganisationsID();
		Integer pvOrgId = cache.getPvOrgId();
		schluesselOrgIdGleichPvId(orgId,pvOrgId );
		
		signaturPruefung(asymKey);
		 
		versionPruefung(asymKey);
	}


	private void versionPruefung(AsymKey asymKey) throws PruefungException {
		String version = asymKey.getVersion();
		try {
			// Only whether parsing succeeds matters: null, "1.0" or "abc" fail with 1027, while
			// "+5" passes.
			Integer.parseInt(version);
		}catch (NumberFormatException e) {
			throw new PruefungException(monitoring, 107,1027,null);
		}
	}

	private void signaturPruefung(AsymKey asymKey) throws PruefungException {
		String signatur = asymKey.getSignatur();
		if( ! signatur.equalsIgnoreCase("SIGNATUR") )
			throw new PruefungException(monitoring, 107,1026,null);
	}
	
	private void schluesselOrgIdGleichPvId(long orgId,Integer pvOrgId ) throws PruefungException{
		if( ! isSchluesselOrgIdGleichPvId(orgId, pvOrgId ))
			throw new PruefungException(monitoring, 107,1011,null);
	}
	
	private boolean isSchluesselOrgIdGleichPvId(long orgId,Integer pvOrgId ){
		return orgId==pvOrgId;
	}
}
