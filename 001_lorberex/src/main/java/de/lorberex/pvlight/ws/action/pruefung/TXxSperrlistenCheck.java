/*
 * Checks a parsed authorisation transaction against four blocklist tables when the blocklist
 * feature flag is on and the transaction is one of the supported types. The checks run in a fixed
 * order: authorisation number with KVP ID, SAM number with sequence number, organisation by KVP
 * ID, then the PV and KVP symmetric MAC keys. Each table hit reports its own message code, 1055 to
 * 1059, through messageService, with the monitoring id as text. No check throws by itself, so one
 * transaction can raise several messages.
 */
package de.lorberex.pvlight.ws.action.pruefung;

import de.lorberex.jaws.config.FeatureParameterService;
import de.lorberex.jaws.service.MessageService;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.parser.transaktionsdaten.AllgemeineTransaktion;
import de.lorberex.parser.transaktionsdaten.Transaktion;
import de.lorberex.parser.transaktionsdaten.TransaktionBerechtigung;
import de.lorberex.pvlight.dataaccess.dao.repository.ISperrlistenKeySymDetailsRepository;
import de.lorberex.pvlight.dataaccess.dao.repository.ISperrlistenNMGesamtRepository;
import de.lorberex.pvlight.dataaccess.dao.repository.ISperrlistenOrganisationDetailsRepository;
import de.lorberex.pvlight.dataaccess.dao.repository.ISperrlistenSAMDetailsRepository;
import de.lorberex.pvlight.dataaccess.model.sperrwesen.SperrlisteKeySymDetails;
import de.lorberex.pvlight.dataaccess.model.sperrwesen.SperrlisteNMGesamt;
import de.lorberex.pvlight.dataaccess.model.sperrwesen.SperrlisteOrganisationenDetails;
import de.lorberex.pvlight.dataaccess.model.sperrwesen.SperrlisteSAMDetails;
import de.lorberex.pvlight.schema.ITPBase;
import de.lorberex.pvlight.schema.TxTyp;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Aktion;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.ion._2.BerNmTransaktionMACType;
import vdv.ka.ion._2.BerechtigungIDType;
import vdv.ka.ion._2.SymSchluesselIDType;
import vdv.ka.ion._2.TXSNAWBReqType;
import vdv.ka.kose.attachments._2.TXNLBERType;
import vdv.ka.kvp_dl_pv._2.NmTransaktionIDType;
import vdv.ka.kvp_dl_pv._2.TXABERType;
import vdv.ka.kvp_dl_pv._2.TXEBERType;
import vdv.ka.kvp_dl_pv._2.TXRBERType;

@Aktion
public class TXxSperrlistenCheck extends Action {
	private static final Logger LOGGER = LoggerFactory.getLogger(TXxSperrlistenCheck.class);

	@Autowired
	private MessageService meldung;

	@Autowired
	private ISperrlistenNMGesamtRepository sperrlistenNMGesamtRepository;

	@Autowired
	private ISperrlistenSAMDetailsRepository sperrlistenSAMDetailsRepository;

	@Autowired
	private ISperrlistenOrganisationDetailsRepository sperrlistenOrganisationDetailsRepository;

	@Autowired
	private ISperrlistenKeySymDetailsRepository sperrlistenKeySymDetailsRepository;

	@Autowired
	private FeatureParameterService featureParameterService;

	/**
	 * The feature flag is tested before the type check, so a disabled feature skips both the type
	 * lookup and all repository queries.
	 */
	public void execute() throws PVLightException {
		LOGGER.trace("start TXxSperrlistenCheck.execute()");

		Transaktion trans = getMonitoring().getParsedObjects().getTransaktion();
		if(isFeatureActive() && isSupportedTX()) {
			// This guard makes the cast to TransaktionBerechtigung in checkTxBlacklisted possible;
			// any supported type parsed into another Transaktion class fails here.
			if (!(trans instanceof TransaktionBerechtigung)) {
				throw new PVLightException("unexpected txBase type!");
			}
			checkTxBlacklisted(getMonitoring().getTxBase(), trans);
		}
		LOGGER.trace("end TXxSperrlistenCheck.execute()");
	}

	private boolean isFeatureActive() {
		return this.featureParameterService.isDrPruefungSperrlisteActiv();
	}

	/**
	 * Eleven TxTyp values are accepted. Whether the key check also runs depends on the runtime
	 * class of txBase, not on this list.
	 */
	private boolean isSupportedTX() {
		return this.getMonitoring().isTxVonTyp( //
				TxTyp.TXRSTBER, TxTyp.TXASTBER, TxTyp.TXABER, TxTyp.TXAMBER, TxTyp.TXRBER, TxTyp.TXRMBER, TxTyp.TXSNAWB, TxTyp.TXNLBER
				, TxTyp.TXAEBER, TxTyp.TXEBER, TxTyp.TXEMBER );
	}

	/**
	 * The authorisation and organisation checks both read BerechtigungIDType, while the SAM check
	 * reads the log NM transaction ID from the general transaction part.
	 */
	private void checkTxBlacklisted(ITPBase txBase, Transaktion trans) {
		AllgemeineTransaktion allgemeineTransaktion = trans.getAllgemeineTransaktion();
		TransaktionBerechtigung transaktionBerechtigung = (TransaktionBerechtigung)trans;
		// check nm

		checkNM(transaktionBerechtigung.getBerechtigungIDType());

		// check sam
		checkSAM(allgemeineTransaktion.getLogNmTransaktionID());

		// check org
		checkORG(transaktionBerechtigung.getBerechtigungIDType());

		// check key-sym
		BerNmTransaktionMACType berNmTransaktionMACType = findBerNmTransaktionMACType(txBase);
		// A null result means the transaction class has no MAC element, or the element is absent,
		// so only the key checks are skipped.
		if (berNmTransaktionMACType != null) {
			checkKeySym(berNmTransaktionMACType);
		}

	}

	/**
	 * Maps txBase to its MAC element by runtime class, testing five classes in order, and returns
	 * null for any other class.
	 */
	private static BerNmTransaktionMACType findBerNmTransaktionMACType(ITPBase txBase) {
		if (txBase instanceof TXABERType) {
			return ((TXABERType)txBase).getBerNmTransaktionMAC();
		} else if (txBase instanceof TXRBERType) {
			return ((TXRBERType)txBase).getBerNmTransaktionMAC();
		} else if (txBase instanceof TXSNAWBReqType) {
			return ((TXSNAWBReqType)txBase).getBerNmTransaktionMAC();
		} else if (txBase instanceof TXNLBERType) {
			return ((TXNLBERType)txBase).getBerNmTransaktionMAC();
		} else if (txBase instanceof TXEBERType) {
			return ((TXEBERType)txBase).getBerNmTransaktionMAC();
		}
		// KEY_SYM not supported for all TX-Types
		return null;
	}

	/**
	 * The PV key is checked before the KVP key, and both lookups always run, so one transaction
	 * can raise 1058 and 1059 together.
	 */
	private void checkKeySym(BerNmTransaktionMACType berNmTransaktionMACType) {
		checkKeySymMacPV(berNmTransaktionMACType);
		checkKeySymMacKVP(berNmTransaktionMACType);
	}

	/**
	 * The KVP key ID must be present, because its number, version and holder ID are read without a
	 * null check. Any matching blocklist row raises 1059.
	 */
	private void checkKeySymMacKVP(BerNmTransaktionMACType berNmTransaktionMACType) {
		SymSchluesselIDType berMACKVPSchluesselID = berNmTransaktionMACType.getBerMACKVPSchluesselID();
		List<SperrlisteKeySymDetails> sperrlisteKeySymDetails = sperrlistenKeySymDetailsRepository.findAllBySchluesselNummerAndSchluesselVersionAndSchluesselinhaberId( //
				berMACKVPSchluesselID.getSchluesselNummer(), //
				berMACKVPSchluesselID.getSchluesselVersion(), //
				berMACKVPSchluesselID.getSchluesselInhaberID() //
				);
		if (!sperrlisteKeySymDetails.isEmpty()) {
			// The id becomes a string by concatenation, for example id 42 gives "42". Without a
			// monitoring object, null is passed.
			messageService.message(1059, monitoring != null ? (monitoring.getId() + "") : null);
		}
	}

	/**
	 * Same as the KVP lookup, but it uses the PV key ID and raises 1058.
	 */
	private void checkKeySymMacPV(BerNmTransaktionMACType berNmTransaktionMACType) {
		SymSchluesselIDType berMACPVSchluesselID = berNmTransaktionMACType.getBerMACPVSchluesselID();
		List<SperrlisteKeySymDetails> sperrlisteKeySymDetails = sperrlistenKeySymDetailsRepository.findAllBySchluesselNummerAndSchluesselVersionAndSchluesselinhaberId( //
				berMACPVSchluesselID.getSchluesselNummer(), //
				berMACPVSchluesselID.getSchluesselVersion(), //
				berMACPVSchluesselID.getSchluesselInhaberID() //
		);
		if (!sperrlisteKeySymDetails.isEmpty()) {
			messageService.message(1058, monitoring != null ? (monitoring.getId() + "") : null);
		}
	}

	/**
	 * Organisations are matched on the KVP ID alone, so a blocked organisation hits every
	 * authorisation it issued. A hit raises 1057.
	 */
	private void checkORG(BerechtigungIDType berechtigungIDType) {
		List<SperrlisteOrganisationenDetails> sperrlisteOrgDetails = sperrlistenOrganisationDetailsRepository.findAllByOrgId( //
				berechtigungIDType.getKvpID() //
				);
		if (!sperrlisteOrgDetails.isEmpty()) {
			messageService.message(1057, monitoring != null ? (monitoring.getId() + "") : null);
		}

	}

	/**
	 * Matches the SAM number together with its sequence number. A hit raises 1056.
	 */
	private void checkSAM(NmTransaktionIDType logNmTransaktionID) {
		List<SperrlisteSAMDetails> sperrlisteSAMDetails = sperrlistenSAMDetailsRepository.findAllBySamIdAndSamSequenzNummer( //
				logNmTransaktionID.getSAMIDSamNummer(), //
				logNmTransaktionID.getSamSequenznummer() //
				);
		if (!sperrlisteSAMDetails.isEmpty()) {
			messageService.message(1056, monitoring != null ? (monitoring.getId() + "") : null);
		}
	}

	/**
	 * Needs both the authorisation number and the KVP ID to match a row. A hit raises 1055.
	 */
	private void checkNM(BerechtigungIDType berechtigungIDType) {
		List<SperrlisteNMGesamt> sperrlisteNMGesamt = sperrlistenNMGesamtRepository.findAllByBerNummerAndKvpId( //
				berechtigungIDType.getBerechtigungNummer(), //
				berechtigungIDType.getKvpID() //
				);
		if (!sperrlisteNMGesamt.isEmpty()) {
			messageService.message(1055, monitoring != null ? (monitoring.getId() + "") : null);
		}
	}

}
