/*
 * Builds a new transaction from the inherited monitoring record and forwards it to a KVP.
 * vorbereitung addresses the transaction to the KVP ID of the record's authorization with partner
 * role VALUE_2 and wraps it in a new send monitoring. A check then looks up the receiving
 * organisation. The monitoring is saved and sent through MessageSendService using the web-service
 * client that the subclass chooses. execute uses a check that answers false and an
 * asynchronous-style send. executeSync uses a check that throws and a synchronous send, and it
 * reports whether anything was sent. Both callbacks touch the inherited monitoring's value holder.
 */
package de.lorberex.pvlight.ws.action.allgemein;

import de.lorberex.jaws.service.MessageService;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.MonitoringDao;
import de.lorberex.pvlight.dataaccess.dao.NutzungsregisterDao;
import de.lorberex.pvlight.dataaccess.model.KAOrganisation;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.dataaccess.model.register.Kontrolldaten;
import de.lorberex.pvlight.dataaccess.model.register.Nutzungsdaten;
import de.lorberex.pvlight.schema.ITPBase;
import de.lorberex.pvlight.schema.TxTyp;
import de.lorberex.pvlight.share.PruefungsStatusMonitoring;
import de.lorberex.pvlight.share.SimpleAsyncCallBack;
import de.lorberex.pvlight.share.annotations.Aktion;
import de.lorberex.pvlight.share.service.rmi.WsControlService;
import de.lorberex.pvlight.share.util.JSONUtil;
import de.lorberex.pvlight.ws.action.SubAction;
import de.lorberex.services.KontrollRegisterService;
import de.lorberex.services.MessageSendService;
import de.lorberex.util.TXFactory;

import java.lang.reflect.InvocationTargetException;
import java.util.Calendar;

import javax.xml.bind.JAXBException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.common._2.KommunikationsParterRolle;

@Aktion
public abstract class TransaktionAnKvpsWeiterleiten extends SubAction {
	private static final Logger LOGGER = LoggerFactory.getLogger(TransaktionAnKvpsWeiterleiten.class);
	@Autowired
	private KontrollRegisterService kontrollRegisterService;
	@Autowired
	private NutzungsregisterDao nutzungsregisterDao;
	@Autowired
	private MessageSendService msgSendService;
	@Autowired
	private WsControlService wsContr;
	@Autowired
	private TXFactory txFactory;
	@Autowired
	private MessageService meldung;
	@Autowired
	private MonitoringDao monitoringDAO;
	
	/**
	 * Work runs in a fixed order: prepare, check, save, send. The record is saved before the send,
	 * so the callback's merge updates a record that already exists.
	 */
	public void execute() throws PVLightException, Exception {
		
		Monitoring m = vorbereitung();
		
		if (autoCheck(m) == false) {
			return;
		}
	
		// TX Versenden
		monitoringDAO.save(m);
		// The callback captures m. On success it merges m's state and then calls onSuccess. On
		// failure it calls onFailure.
		msgSendService.sendTX(m.getTxBase(), m, new SimpleAsyncCallBack<Monitoring>() {
			@Override
			public void onSuccess(Monitoring result) {
				monitoringDAO.merge(m);
				TransaktionAnKvpsWeiterleiten.this.onSuccess();
			}

			@Override
			public void onFailure(PVLightException e) {
				TransaktionAnKvpsWeiterleiten.this.onFailure(e);
			}
		}, getWsClient());

		LOGGER.trace("exit execute()");
	}


	/**
	 * Returns false without throwing, so execute simply does not send. Checks run in order. A
	 * missing organisation gives message 276. TXEBER, TXEMBER or TXESTBER to an organisation with
	 * forwarding off gives false with no message. A lock switch gives 277. TXESTBER with statTyp 2
	 * or 3 also gives 277. Example: TXESTBER, statTyp 2, not locked, forwarding on gives false.
	 */
	private boolean autoCheck(Monitoring m) throws Exception {
		// The receiver ID and role come from the new transaction, which vorbereitung set to the
		// KVP. The long ID is narrowed to int.
		int orgID = (int) m.getTxBase().ermitteleBaseType().getTxbase().getTransEmpfaengerID();
		int rolle = (int) m.getTxBase().ermitteleBaseType().getTxbase().getTransEmpfaengerRolle().value();
		KAOrganisation o = wsContr.getOrganisation(orgID, rolle);
		
		if(o == null){
			meldung.message(276, m.getId() + "", "Organisation "+orgID+" ("+rolle+") nicht in Org-Liste enthalten");
			return false;
		}
	
		if (m.isTxVonTyp(new TxTyp[]{TxTyp.TXEBER, TxTyp.TXEMBER, TxTyp.TXESTBER}) && (o.isWeiterleitenKVP() == false)) {
			return false;
		}
		
		boolean sperrschalter = o.isSperrschalter();
		Integer statTyp = o.getStatTyp();
		if (sperrschalter) {
			meldung.message(277, m.getId() + "", "Organisation "+o.getOrganisationsID()+" ("+o.getRolle()+") gesperrt");
			return false;
		}
		
		if (m.isTxVonTyp(new TxTyp[]{TxTyp.TXESTBER})) {
			// The null check comes first, because comparing a null Integer would unbox it and
			// throw.
			if (statTyp != null && (statTyp == 2 || statTyp == 3)) {
				meldung.message(277, m.getId() + "", "Organisation "+o.getOrganisationsID()+" ("+o.getRolle()+") gesperrt");
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Unlike autoCheck, a missing or locked organisation throws PVLightException. For TXESTBER
	 * only statTyp 3 blocks, so statTyp 2 passes here. The forwarding flag is checked after the
	 * lock checks, so a locked organisation throws even for these types.
	 */
	private boolean manuelCheck(Monitoring m) throws Exception {
		int orgID = (int) m.getTxBase().ermitteleBaseType().getTxbase().getTransEmpfaengerID();
		int rolle = (int) m.getTxBase().ermitteleBaseType().getTxbase().getTransEmpfaengerRolle().value();
		KAOrganisation o = wsContr.getOrganisation(orgID, rolle);
		
		if(o == null){
			meldung.message(276, m.getId() + "", "Organisation "+orgID+" ("+rolle+") nicht in Org-Liste enthalten");
			throw new PVLightException("Die KA-Organisation für orgID: "+ orgID + ", rolle: "+rolle+" ist nicht in der Organistionsliste");
		}

		boolean sperrschalter = o.isSperrschalter();
		Integer statTyp = o.getStatTyp();

		if (sperrschalter) {
			meldung.message(277, m.getId() + "", "Organisation "+o.getOrganisationsID()+" ("+o.getRolle()+") gesperrt");
			throw new PVLightException("Es darf nichts gesendet werden.\n"
					+ "(Transaktion: "+ m.getTransactionName()+", OrgId: " + o.getOrganisationsID() 
					+ ", Rolle: "+o.getRolle() + ", Sperrschalter: "+ sperrschalter + ", Statyp: "+ statTyp + ")");
		}
		
		if (m.isTxVonTyp(new TxTyp[]{TxTyp.TXESTBER}) && statTyp != null && statTyp == 3) {
			meldung.message(277, m.getId() + "", "Organisation "+o.getOrganisationsID()+" ("+o.getRolle()+") gesperrt");
			throw new PVLightException("Es darf nichts gesendet werden.\nTransaktion: "+ m.getTransactionName()+", OrgId: " + o.getOrganisationsID() + ", Rolle: "+o.getRolle() + ", Sperrschalter: "+ sperrschalter + ", Statyp: "+ statTyp + ")");
		}

		
		if (m.isTxVonTyp(new TxTyp[]{TxTyp.TXEBER, TxTyp.TXEMBER, TxTyp.TXESTBER}) && (o.isWeiterleitenKVP() == false)) {
			return false;
		}
		
		return true;
	}
	

	/**
	 * Returns false only when manuelCheck does, that is when forwarding is off. Otherwise it
	 * returns true after the send. Check exceptions reach the caller.
	 */
	public boolean executeSync() throws PVLightException, Exception {
		Monitoring m = vorbereitung();
		
		if (manuelCheck(m) == false) {
			return false;
		}
	
		// TX Versenden
		monitoringDAO.save(m);
		msgSendService.sendTXSynchron(m.getTxBase(), m, new SimpleAsyncCallBack<Monitoring>() {
			@Override
			public void onSuccess(Monitoring result) {
				monitoringDAO.merge(m);
				TransaktionAnKvpsWeiterleiten.this.onSuccess();
			}

			@Override
			public void onFailure(PVLightException e) {
				TransaktionAnKvpsWeiterleiten.this.onFailure(e);
			}
		}, getWsClient());

		LOGGER.trace("exit execute()");
		
		return true;
	}


	/**
	 * Builds the send monitoring from the inherited monitoring. The new record references the
	 * source transaction and has no rejection reason. It starts unfinished, both timestamps are
	 * set to now, and the transaction is stored as zipped JSON.
	 */
	private Monitoring vorbereitung() throws PVLightException, Exception, JAXBException, IllegalAccessException,
			InvocationTargetException, ClassNotFoundException {
		LOGGER.trace("start execute()");
		
		// rolle,OrgId holen für neue TX
			long kvpID = monitoring.getBerechtigungID().getKvpID();
		// neue TX erzeugen
		ITPBase tx = txFactory.createTX(monitoring);

		// ReceiverId setzen
		tx.ermitteleBaseType().getTxbase().setTransEmpfaengerID(kvpID);
		tx.ermitteleBaseType().getTxbase().setTransEmpfaengerRolle(KommunikationsParterRolle.VALUE_2);

		// Monitoring konfigurieren und speichern
		Monitoring m = Monitoring.createNewSendInstanceFromMonitoring(monitoring, tx);		
		m.setTxABTransaktionsID(monitoring);
		m.setTxABAblehnungsgrund(null);
		m.setAbgeschlossen(false);
		m.setAenderungsZeit(Calendar.getInstance());
		m.setTransTransaktionsZeitpunkt(Calendar.getInstance());
		m.setTxBase(tx);
		// The JSON is taken from m.getTxBase(), so it must follow setTxBase.
		m.setRequestJSONZip(JSONUtil.fromObject2JsonZip(m.getTxBase()));
		// The ordinal is stored, so the saved number depends on the enum's constant order.
		m.setPruefungsstatus(PruefungsStatusMonitoring.Monitoring.ordinal());
		return m;
	}


	private void onSuccess() {
		// Reads the value holder of the inherited source monitoring, not m. Control data is marked
		// as sent only when it is present.
		if (monitoring.getValueHolder().get(Monitoring.SessionKey.KONTROLL_DATEN.name()) != null) {
			kontrollRegisterService.setAndUpdateVersendungErfolgt(
					(Kontrolldaten) monitoring.getValueHolder().get(Monitoring.SessionKey.KONTROLL_DATEN.name()));
		}
	}


	private void onFailure(PVLightException e) {
		// Usage data sits under the literal key "nutzungsdaten". If present, its load indicator is
		// set to 1 and merged. The error is logged either way.
		if (monitoring.getValueHolder().get("nutzungsdaten") != null) {
			Nutzungsdaten nd = (Nutzungsdaten) monitoring.getValueHolder().get("nutzungsdaten");
			nd.setBelastungsKennzeichen(1);
			nutzungsregisterDao.merge(nd);
		}
		LOGGER.error("Fehler beim versand.", e);
	}
}
