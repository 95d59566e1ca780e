/*
 * Answers a TXASKON transaction synchronously with a TXUEBERKON reply that grants SAM key usage
 * against a stored quota for each key. execute looks up the quota by the request's SAM key ID. For
 * an unlimited quota it grants the requested limit unchanged. Otherwise it asks the quota service
 * to reduce the quota; when NotEnoughKontingentException is thrown, it grants the remaining amount
 * with error code 1051 and sends a message. createAndSetResponse builds the reply, stores it on
 * the monitoring record, closes that record and merges it. Any other transaction type throws
 * IllegalStateException.
 */
package de.lorberex.pvlight.ws.action.pruefung;

import de.lorberex.jaws.service.MessageService;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.MonitoringDao;
import de.lorberex.pvlight.dataaccess.dao.repository.IKryptogrammKeyKontingentRepository;
import de.lorberex.pvlight.dataaccess.model.AfNames;
import de.lorberex.pvlight.dataaccess.model.KryptogrammKeyKontingent;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.exceptions.NotEnoughKontingentException;
import de.lorberex.pvlight.schema.TxTyp;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Aktion;
import de.lorberex.pvlight.share.service.KryptogrammKeyKontingentService;
import de.lorberex.pvlight.share.util.JSONUtil;
import de.lorberex.util.TXFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

import vdv.ka.ion._2.IONTransaktionIDType;
import vdv.ka.ion._2.SymSchluesselIDType;
import vdv.ka.kvp_dl_pv._2.TXASKONType;
import vdv.ka.kvp_dl_pv._2.TXUEBERKONType;

@Aktion
public class SAMKeyFreigeben extends Action {


	@Autowired
	private IKryptogrammKeyKontingentRepository kryptogrammKeyKontingentRepository;

	@Autowired
	private TXFactory txFactory;

	@Autowired
	@Qualifier("KryptogrammKeyKontingentService")
	private KryptogrammKeyKontingentService kryptogrammKeyKontingentService;

	@Autowired
	private MonitoringDao monitoringDAO;

	@Autowired
	private MessageService meldung;


	@Override
	public void execute() throws PVLightException, Exception {


		if (getMonitoring().isTxVonTyp(TxTyp.TXASKON)) {

			TXASKONType rec = (TXASKONType) getMonitoring().getTxBase();
			
			// A new key ID is built from the number, version and holder of the request's key and
			// used as the repository lookup key.
			SymSchluesselIDType samSchluesselID = new SymSchluesselIDType();
			samSchluesselID.setSchluesselNummer((rec.getSamSchluesselID().getSchluesselNummer()));
			samSchluesselID.setSchluesselVersion((rec.getSamSchluesselID().getSchluesselVersion()));
			samSchluesselID.setSchluesselInhaberID((rec.getSamSchluesselID().getSchluesselInhaberID()));

			KryptogrammKeyKontingent kryptogrammKeyKontingent = kryptogrammKeyKontingentRepository
					.findOne(samSchluesselID);

			// Unlimited quotas skip the service call, and the requested limit is granted as it is,
			// with error code 0.
			if (kryptogrammKeyKontingent.isKontingentUnbegrenzt()) {

				createAndSetResponse(rec, kryptogrammKeyKontingent, rec.getSamNutzungsLimitNeu(), 0);
			} else {

				try {
					// The requested limit goes to the service. If no NotEnoughKontingentException
					// is thrown, the full limit is granted with code 0, together with the entity
					// the service returns.
					long samNutzungsLimitNeu = rec.getSamNutzungsLimitNeu();
					kryptogrammKeyKontingent = kryptogrammKeyKontingentService
							.decreaseKontingent(kryptogrammKeyKontingent, samNutzungsLimitNeu);

					createAndSetResponse(rec, kryptogrammKeyKontingent, samNutzungsLimitNeu, 0);

				} catch (NotEnoughKontingentException e) {

					// When the quota is too small, the reply carries the remaining amount reported
					// by the exception instead of the requested one, and error code 1051.
					createAndSetResponse(
							rec, e.getKryptogrammKeyKontingent(), e
							.getLeftKontingent(), 1051);

					// The message reference is the monitoring ID as a string, or null when no
					// monitoring record is set.
					if (getMonitoring() != null) {
						meldung.message(e.getErrorCode(), "" + getMonitoring().getId(), e.getMessage());
					} else {
						meldung.message(e.getErrorCode(), null, e.getMessage());
					}

				}

			}


		} else {
			throw new IllegalStateException("Transaktiontype " + getMonitoring().getTransactionName()
			+ " not supported");
		}

	}

	/**
	 * Fills the reply from the request and the given quota entity, marks the monitoring record
	 * finished with the given error code, and replaces it with the instance returned by merge.
	 */
	private void createAndSetResponse(TXASKONType rec,
			KryptogrammKeyKontingent kryptogrammKeyKontingent,
			long samNutzungsLimitGen, int fehlerCode) throws Exception {


		IONTransaktionIDType transTransaktionID = rec.getTxbase().getTransTransaktionID();

		// The reply is addressed back to the sender ID and sender role taken from the request's
		// transaction ID.
		TXUEBERKONType txEnt = txFactory.createTxObjectForSend(TXUEBERKONType.class, transTransaktionID
				.getTransSenderID(), transTransaktionID.getTransSenderRolle().value(),
				AfNames.ANFORDERUNGKRYPTOGRAMMKEY);
		txEnt.setSamLoadKeyZaehler((rec.getSamLoadKeyZaehler()));
		txEnt.setSamNutzungsLimitGen((samNutzungsLimitGen));
		txEnt.setSamSAMID((rec.getSamSAMID()));
		// The key ID in the reply comes from the quota entity, not from the request.
		txEnt.setSamSchluesselID(kryptogrammKeyKontingent.getId());

		getMonitoring().setSynchronTxResponse(txEnt);
		getMonitoring().setResponseJSONZip(JSONUtil.fromObject2JsonZip(txEnt));

		getMonitoring().setAbgeschlossen(true);
		getMonitoring().setFehlercode(fehlerCode);
		// setMonitoring with the merged result makes later steps work on the instance returned by
		// merge, not on the one passed in.
		Monitoring mon = monitoringDAO.merge(getMonitoring());
		setMonitoring(mon);

	}

}
