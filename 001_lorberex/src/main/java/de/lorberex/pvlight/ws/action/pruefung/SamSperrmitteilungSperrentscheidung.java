/*
 * Records the lock decision carried by a TXSMITS notification in the SAM register. A missing
 * decision or the codes VALUE_3 and VALUE_4 set the SAM's lock status to 0 and send message 700
 * naming the SAM and the decision. Any other decision sets status 2. Transactions of other types
 * are left untouched.
 */
package de.lorberex.pvlight.ws.action.pruefung;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.schema.TxTyp;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Aktion;
import de.lorberex.services.SamRegisterService;

import javax.persistence.Transient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.ion._2.MitteilungCODEType;
import vdv.ka.kvp_dl_pv._2.TXSMITSType;

@Aktion
public class SamSperrmitteilungSperrentscheidung extends Action {
	
	private static Logger logger = LoggerFactory.getLogger(SamSperrmitteilungSperrentscheidung.class);
	
	@Autowired
	private SamRegisterService samRegisterService;

	@Override
	@Transient
	public void execute() throws PVLightException, Exception {
		logger.trace("start SamSperrmitteilungSperrentscheidung.execute()");
		
		if (monitoring.isTxVonTyp(TxTyp.TXSMITS)) {
			TXSMITSType tx = (TXSMITSType) getMonitoring().getTxBase();
			
			// A null decision is handled like VALUE_3 and VALUE_4, and the information string then
			// reads "Sperrentscheidung: null".
			if(tx.getSperrEntscheidung() == null || tx.getSperrEntscheidung() == MitteilungCODEType.VALUE_3 || tx.getSperrEntscheidung() == MitteilungCODEType.VALUE_4){
				final String information = "SAM_ID: "+tx.getSamSperrkandidat()+", Sperrentscheidung: "
						+(tx.getSperrEntscheidung() != null ? tx.getSperrEntscheidung().value() : null);
				// The message is sent before the status update, so it goes out even if
				// samSperrStatusUpdate afterwards throws.
				messageService.message(700, ""+getMonitoring().getId(), information);				
				samRegisterService.samSperrStatusUpdate(0, monitoring, tx.getSamSperrkandidat());
			}else{
				samRegisterService.samSperrStatusUpdate(2, monitoring, tx.getSamSperrkandidat());
			}
		}
		logger.trace("end SamSperrmitteilungSperrentscheidung.execute()");
	}
}
