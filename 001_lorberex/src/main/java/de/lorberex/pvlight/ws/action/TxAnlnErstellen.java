/*
 * Answers an incoming TXASBER synchronously with a TXANLN addressed back to its sender. The reply
 * carries over the authorisation, product and selection criteria. When a valid registered
 * authorisation exists, it also carries that authorisation's billing procedure and payment type.
 * The reply is logged in the usage register and stored, as an object and as zipped JSON, on the
 * current monitoring record, which is then marked finished.
 */
package de.lorberex.pvlight.ws.action;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.MonitoringDao;
import de.lorberex.pvlight.dataaccess.model.AfNames;
import de.lorberex.pvlight.dataaccess.model.register.BerechtigungRegistriert;
import de.lorberex.pvlight.dataaccess.model.register.IBerechtigungRegistriert;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Aktion;
import de.lorberex.pvlight.share.util.JSONUtil;
import de.lorberex.services.BerechtigungsregisterService;
import de.lorberex.services.NutzungsregisterService;
import de.lorberex.util.TXFactory;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.ion._2.AbrechnungsverfahrenCODEType;
import vdv.ka.ion._2.BezahlartCODEType;
import vdv.ka.ion._2.IONTransaktionIDType;
import vdv.ka.kvp_dl_pv._2.TXANLNType;
import vdv.ka.kvp_dl_pv._2.TXASBERType;
import vdv.ka.kvp_dl_pv._2.TXPPType;

@Aktion
public class TxAnlnErstellen extends Action {

	@Autowired
	private BerechtigungsregisterService berechtigungsregisterService;
	@Autowired
	private NutzungsregisterService nutzungsregisterService;
	@Autowired
	private TXFactory txFactory;
	@Autowired
	private MonitoringDao monitoringDAO;
	
	@Override
	public void execute() throws PVLightException, Exception {
		// The cast throws ClassCastException unless the incoming transaction is a TXASBER.
		TXASBERType trans = ((TXASBERType)getMonitoring().getTxBase());
        IONTransaktionIDType transTransaktionID = trans.getTxbase().getTransTransaktionID();
        // The sender ID and role of the incoming transaction become the receiver of the reply.
        TXANLNType txAnln = txFactory.createTxObjectForSend(TXANLNType.class, 
											transTransaktionID.getTransSenderID(), 
											transTransaktionID.getTransSenderRolle().value(), 
											AfNames.POB_PEB_Leistungsdaten_Uebergeben);
        
        
        // An empty TXPP block is attached, and none of its fields are filled here.
        txAnln.setTxpp(new TXPPType());
				
		txAnln.setBerBerechtigungID(trans.getBerBerechtigungID());
		txAnln.setProdProduktID(trans.getProdProduktID());
		txAnln.setTransSelektionKriterien(trans.getTransSelektionKriterien());
		
		List<BerechtigungRegistriert> berRegList = berechtigungsregisterService.findGueltigeBerechtigung(getMonitoring());
		// ohne gültige Berechtigung bleiben Abrechnungsverfahren und Bezahlart ungesetzt
		IBerechtigungRegistriert berReg = (berRegList == null || berRegList.isEmpty()) ? null : berRegList.get(0);
		
		if(berReg != null){
			// fromValue maps the stored register values to the schema code types, so each stored
			// value has to match a defined code.
			txAnln.setProdAbrechnungsVerfahren(AbrechnungsverfahrenCODEType.fromValue(berReg.getProdAbrechnungsverfahren()));
            txAnln.setBerBezahlArt(BezahlartCODEType.fromValue(berReg.getBerBezahlArt()));
		}
        
        nutzungsregisterService.setTxAfbLogList(getMonitoring(), txAnln);
		
		getMonitoring().setSynchronTxResponse(txAnln);
	    getMonitoring().setResponseJSONZip(JSONUtil.fromObject2JsonZip(txAnln));
	    // The record is marked finished only after the response and its JSON form are stored.
	    getMonitoring().setAbgeschlossen(true);
	}

}
