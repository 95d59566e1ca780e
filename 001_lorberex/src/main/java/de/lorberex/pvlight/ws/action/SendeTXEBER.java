/*
 * Builds an outgoing TXEBER from the transaction held in the current monitoring record, addresses
 * it to the KVP of that record's authorisation and sends it through the KVP web-service client.
 * execute fills the body first, then the header and receiver. It then derives a new outbound
 * monitoring record and runs autoCheck on the receiver organisation. Only when that check passes
 * does it send and set the charge flag on the incoming record. Both private copy helpers read the
 * inherited monitoring field directly.
 */
package de.lorberex.pvlight.ws.action;

import de.lorberex.jaws.service.MessageService;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.KAOrganisation;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.schema.TxTyp;
import de.lorberex.pvlight.share.TransaktionsTypCodeMapping;
import de.lorberex.pvlight.share.annotations.Aktion;
import de.lorberex.pvlight.share.service.rmi.WsControlService;
import de.lorberex.pvlight.share.util.JSONUtil;
import de.lorberex.pvlight.ws.client.WSClient;
import de.lorberex.services.MessageSendService;
import de.lorberex.services.NutzungsregisterService;
import de.lorberex.util.TXFactory;

import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.common._2.KommunikationsParterRolle;
import vdv.ka.ion._2.TransaktionsdatensatzType;
import vdv.ka.kvp_dl_pv._2.ObjectFactory;
import vdv.ka.kvp_dl_pv._2.TXEBERType;

@Aktion
public class SendeTXEBER extends SubAction {

	private static final Logger LOGGER = LoggerFactory.getLogger(SendeTXEBER.class);


	@Autowired
	private MessageSendService msgSendService;
	@Autowired
	private NutzungsregisterService nutzungsregisterService;
	@Autowired
	private TXFactory txFactory;
	@Autowired
	private WsControlService wsContr;
	@Autowired
	private de.lorberex.jaws.service.MessageService meldung;


	@Override
	public void execute() throws PVLightException, Exception {
		LOGGER.trace("start execute()");
		
        ObjectFactory of = new ObjectFactory();
        TXEBERType tx = of.createTXEBERType();
        
        // setzt Fahrttransaktionen, wenn enthalten
        setFahrttransaktionFromTXEBER(tx);
        // setzt BerNmTransaktionMAC, wenn enthalten
        setBerNmTransaktionMACFromTXEBER(tx);
        
        
        Monitoring mo = getMonitoring();
        // The header is created without an explicit receiver. The receiver ID and role are set on
        // the lines below, and autoCheck later reads exactly these two header fields to look up
        // the organisation.
        tx.setTxbase( txFactory.createIonTXHeaderForSend(
        		mo, null, 
				TransaktionsTypCodeMapping.TXEBER_In_Out_Buchen_WEB.getCode(),
        		null, 
        		null
        		) );
        
        
        // Empfänger setzen
        long kvpID = mo.getBerechtigungID().getKvpID();
        // The receiver is the KVP of the incoming record's authorisation, with role VALUE_2.
        tx.ermitteleBaseType().getTxbase().setTransEmpfaengerID(kvpID);
        tx.ermitteleBaseType().getTxbase().setTransEmpfaengerRolle(KommunikationsParterRolle.VALUE_2);
        
        
        // ***********************
        // erstelltes TX persistieren
        // ***********************
        Monitoring m = Monitoring.createNewSendInstanceFromMonitoring(getMonitoring(), tx);
        
        
		// Richtung und Fehlercode vor der Weiterleitung setzen
		m.setRichtung(Monitoring.Richtung.AUS);
		m.setFehlercode(null);
		 
        // TxABTxID setzen
        m.setTxABTransaktionsID(getMonitoring());
        // The new record is linked back to the incoming record by its TxAB transaction ID. Any
        // rejection reason is cleared so that none is carried over into the outbound record.
        m.setTxABAblehnungsgrund(null);
        
	    m.setAenderungsZeit(Calendar.getInstance());
		m.setTxBase(tx);
		// JSON TX persistieren, JSON Zip
	    m.setRequestJSONZip(JSONUtil.fromObject2JsonZip(m.getTxBase()));
	    
        // The change time and the transaction time are each taken from their own
        // Calendar.getInstance call, so the two values can differ slightly.
        m.setTransTransaktionsZeitpunkt(Calendar.getInstance());
	    
	    
	    
	    // On failure autoCheck has already raised its message. Returning here skips the sending
	    // and also leaves the charge flag on the incoming record unset.
	    if(!autoCheck(m)){
	    	return;
	    }
		
		// Versand durchführen
		msgSendService.sendTX(m.getTxBase(), m, getWsClient());
		// belastungs kennzeichnen setzen
		nutzungsregisterService.belastungsKenzeichenNachWeiterleitungSetzen(getMonitoring());
		
		
        LOGGER.trace("exit execute()");
	}


	/**
	 * Returns false after raising message 276 or 277 in three cases: the receiver in m's header is
	 * missing from the organisation list, it is locked, or m is a TXESTBER and the organisation's
	 * statTyp is 2 or 3. Otherwise it returns true. The receiver ID and role are narrowed from
	 * long to int for the lookup.
	 */
	private boolean autoCheck(Monitoring m) throws Exception {
		int orgID = (int) m.getTxBase().ermitteleBaseType().getTxbase().getTransEmpfaengerID();
		int rolle = (int) m.getTxBase().ermitteleBaseType().getTxbase().getTransEmpfaengerRolle().value();
		
	    KAOrganisation o = wsContr.getOrganisation(orgID, rolle);
	    if (o == null) {
		    meldung.message(276, m.getId() + "", "Organisation "+orgID+" (" + rolle + ") nicht in Org-Liste enthalten");
		    // Organisation nicht vorhanden
		    return false;
	    }
	    
	
		// Sperren prüfen
	    boolean sperrschalter = o.isSperrschalter();
	    Integer statTyp = o.getStatTyp();
	    if (sperrschalter) {
			meldung.message(277, m.getId() + "", "Organisation "+o.getOrganisationsID()+" (" + o.getRolle() + ") gesperrt");
			return false;
	    }
	    
	    // Abrechnung an / von einem statistischen PV-Partner nicht erlaubt
	    if (m.isTxVonTyp(TxTyp.TXESTBER) && (statTyp == 2 || statTyp == 3)) {
	    	meldung.message(277, m.getId() + "", "Organisation "+o.getOrganisationsID()+" (" + o.getRolle() + ") gesperrt");
		    return false;
	    }

	    
		return true;
	}


	/**
	 * execute passes this client to sendTX, so the TXEBER built there goes out over the KVP
	 * client.
	 */
	@Override
	public WSClient<?> getWsClient() {
		return kvpWsClient;
	}
	
	
	
	/**
	 * Only the transaction data of the incoming TXEBER's trip transaction are copied, into a
	 * freshly created record. For any other incoming type the new TXEBER gets no trip transaction.
	 */
	private void setFahrttransaktionFromTXEBER(TXEBERType tx) throws PVLightException {
		TransaktionsdatensatzType trans = new TransaktionsdatensatzType();
		if(monitoring.isTxVonTyp(TxTyp.TXEBER)) {
			// nur bei einem TXEBER wird die Fahrttransaktion übernommen
			trans.setTransaktionsdaten(((TXEBERType)monitoring.getTxBase()).getFahrttransaktion().getTransaktionsdaten());
			tx.setFahrttransaktion(trans);
		}
	}

	/**
	 * The incoming TXEBER's MAC value is passed on as is. For other incoming types the field stays
	 * unset.
	 */
	private void setBerNmTransaktionMACFromTXEBER(TXEBERType tx) throws PVLightException {
		if(monitoring.isTxVonTyp(TxTyp.TXEBER)) {
			tx.setBerNmTransaktionMAC(((TXEBERType)monitoring.getTxBase()).getBerNmTransaktionMAC());
		}
	}

}
