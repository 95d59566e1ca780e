/*
 * Builds a TXSNAWB request from the TXNLBER transaction held by the current monitoring record,
 * stores a new outgoing monitoring entry for it and sends it asynchronously through the client
 * from getWsClient. execute builds the request first, so the incoming record's txBase must be a
 * TXNLBERType or the cast fails. The new entry is saved before sending. The callback then reads
 * the incoming record's value holder: on success it records dispatch of any control data and
 * merges the entry, and on failure it flags any usage data.
 */
package de.lorberex.pvlight.ws.action.allgemein;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.MonitoringDao;
import de.lorberex.pvlight.dataaccess.dao.NutzungsregisterDao;
import de.lorberex.pvlight.dataaccess.model.AfNames;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.dataaccess.model.register.Kontrolldaten;
import de.lorberex.pvlight.dataaccess.model.register.Nutzungsdaten;
import de.lorberex.pvlight.share.PruefungsStatusMonitoring;
import de.lorberex.pvlight.share.SimpleAsyncCallBack;
import de.lorberex.pvlight.share.TransaktionsTypCodeMapping;
import de.lorberex.pvlight.share.annotations.Aktion;
import de.lorberex.pvlight.share.util.JSONUtil;
import de.lorberex.pvlight.ws.action.SubAction;
import de.lorberex.pvlight.ws.client.WSClient;
import de.lorberex.services.KontrollRegisterService;
import de.lorberex.services.MessageSendService;
import de.lorberex.util.TXFactory;

import java.util.Calendar;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.common._2.KommunikationsParterRolle;
import vdv.ka.ion._2.TXSNAWBReqType;
import vdv.ka.kose.attachments._2.TXNLBERType;

@Aktion
public class TXSNAWBAnKvpsWeiterleiten extends SubAction {
	private static final Logger LOGGER = LoggerFactory.getLogger(TXSNAWBAnKvpsWeiterleiten.class);
	@Autowired
	private KontrollRegisterService kontrollRegisterService;
	@Autowired
	private NutzungsregisterDao nutzungsregisterDao;
	@Autowired
	private MessageSendService msgSendService;
	@Autowired
	private MonitoringDao monitoringDAO;
	@Autowired
	private TXFactory txFactory;
	
	public void execute() throws PVLightException, Exception {
		LOGGER.trace("start execute()");
		
		// neue TXSNAWB erzeugen
		final TXSNAWBReqType tx = createTXSNAWBFromTXNLBER(monitoring);
		
		// Monitoring konfigurieren und speichern
		Monitoring m = Monitoring.createNewSendInstanceFromMonitoring(monitoring, tx);		
		// The new entry points back to the incoming record as the transaction it answers, starts
		// with no rejection reason and stays open until processing ends.
		m.setTxABTransaktionsID(monitoring);
		m.setTxABAblehnungsgrund(null);
		m.setAbgeschlossen(false);
		m.setAenderungsZeit(Calendar.getInstance());
		m.setTransTransaktionsZeitpunkt(Calendar.getInstance());
		m.setTxBase(tx);
		// The zipped JSON is derived from txBase, so setTxBase must run before this line, or the
		// request payload would not match tx.
		m.setRequestJSONZip(JSONUtil.fromObject2JsonZip(m.getTxBase()));
		m.setPruefungsstatus(PruefungsStatusMonitoring.Monitoring.ordinal());
		// Saving before sendTX means the success callback merges an already persisted entry.
		monitoringDAO.save(m);

		// TX Versenden
		msgSendService.sendTX(m.getTxBase(), m, new SimpleAsyncCallBack<Monitoring>() {
			@Override
			public void onSuccess(Monitoring result) {
				// Control data is optional; only when the value holder has it is dispatch recorded
				// in the control register.
				if (monitoring.getValueHolder().get(Monitoring.SessionKey.KONTROLL_DATEN.name()) != null) {
					kontrollRegisterService.setAndUpdateVersendungErfolgt(
							(Kontrolldaten) monitoring.getValueHolder().get(Monitoring.SessionKey.KONTROLL_DATEN.name()));
				}
				monitoringDAO.merge(m);
			}

			@Override
			public void onFailure(PVLightException e) {
				// On failure, m is not merged; if usage data sits under the plain key
				// "nutzungsdaten", its Belastungskennzeichen is set to 1 and persisted, and
				// otherwise the error is only logged.
				if (monitoring.getValueHolder().get("nutzungsdaten") != null) {
					Nutzungsdaten nd = (Nutzungsdaten) monitoring.getValueHolder().get("nutzungsdaten");
					nd.setBelastungsKennzeichen(1);
					nutzungsregisterDao.merge(nd);
				}
				LOGGER.error("Fehler beim versand.", e);
			}
		}, getWsClient());

		LOGGER.trace("exit execute()");
	}

	private TXSNAWBReqType createTXSNAWBFromTXNLBER(Monitoring monitoring) throws InstantiationException, IllegalAccessException, PVLightException {
		TXNLBERType txnlber = (TXNLBERType)monitoring.getTxBase();
		
		// Erzeuge TX zum weiterleiten
		long kvpID = monitoring.getBerechtigungID().getKvpID();
		// The request is addressed to the KVP of the record's authorization, using role VALUE_2
		// and the SPERR_NACHWEISE_ANFORDERN function name.
		TXSNAWBReqType tx = txFactory.createTxObjectForSend(TXSNAWBReqType.class, kvpID, KommunikationsParterRolle.VALUE_2.value(), AfNames.SPERR_NACHWEISE_ANFORDERN);
		
		//-----------------------TX fuellen-----------------------------------------------------
		tx.setBerNmTransaktionMAC(txnlber.getBerNmTransaktionMAC());
		// The MAC, both lock candidates, the lock authorization and the cycle number are copied
		// unchanged from the TXNLBER.
		tx.setOrgSperrkandidat(txnlber.getOrgSperrkandidat());
		tx.setSamSperrkandidat(txnlber.getSamSperrkandidat());
		tx.setSperrtransaktionBerechtigung(txnlber.getSperrtransaktionBerechtigung());
		tx.setZyklusNummer(txnlber.getZyklusNummer());
		
		Map<Monitoring.SessionKey,Object> mSession = monitoring.getSession();
		// The transaction type is overwritten only when the session holds Sperrung or Entsperrung
		// as any value; the code is then read from the TRANSAKTION_TYP key, otherwise the
		// factory's type stays.
		if(mSession.containsValue(TransaktionsTypCodeMapping.TXSNAWB_Sperrung) ||
				mSession.containsValue(TransaktionsTypCodeMapping.TXSNAWB_Entsperrung))
		{
			TransaktionsTypCodeMapping tt = (TransaktionsTypCodeMapping) mSession.get(Monitoring.SessionKey.TRANSAKTION_TYP);
			tx.getTxbase().setTransTransaktionsTyp(tt.getCode());
		}

		return tx;
	}

	@Override
	public WSClient<?> getWsClient() {
		// Sends through kvpWsClient, a field from SubAction, since the request goes to the KVP.
		return kvpWsClient;
	}

}
