/*
 * Checks that the lock-request ID referenced by the current SMIT transaction matches exactly one
 * stored Monitoring record, then links that record to the inherited monitoring entry; subclasses
 * call checkBezug with their own error code.
 */
package de.lorberex.pvlight.ws.action.pruefung;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.repository.MonitoringRepo;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Aktion;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.ion._2.IONTransaktionIDType;
import vdv.ka.ion._2.TXSMITType;

@Aktion
public abstract class CheckBezug extends Action{
	
	@Autowired
	private MonitoringRepo monitoringRepo;
	
	protected void checkBezug(long fehlerCode) throws PVLightException{
		TXSMITType txsmit = getTX(TXSMITType.class);
		IONTransaktionIDType sperrAnforderungBezug = txsmit.getSperrAnforderungBezug();
		
		List<Monitoring> txsanfkeyList = monitoringRepo.findByTransTransaktionID(sperrAnforderungBezug);
		
		// Both no match and several matches fail, with code 107 and the caller's fehlerCode.
		if(txsanfkeyList.size() != 1){
			throw new PruefungException(monitoring, 107, fehlerCode , null);
		}
		Monitoring bzugMonitoring = txsanfkeyList.get(0);
		// Runs only once the single match is confirmed.
		monitoring.setTxABTransaktionsID(bzugMonitoring);
		
	}
}
