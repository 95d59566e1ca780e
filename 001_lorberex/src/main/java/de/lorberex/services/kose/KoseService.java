/*
 * Exchanges acceptance-configuration and Sperr transactions with a remote KOSE web service and
 * mirrors their outcome in local tables. Outgoing transactions are built by txFactory, addressed
 * with a receiver ID and role from cache, and sent with wsClient.sendAndSaveSyncTX. The Monitoring
 * record that comes back is then marked and merged before local DAOs and the TG1 configuration are
 * updated. Several methods run as scheduled jobs that fetch Sperrnachweise, Sperrinformationen and
 * Sperrlisten. A product-list import wraps supplied XML in a locally built response. It then
 * removes accepting organisations missing from the list before adding or deleting single products,
 * writing a text protocol throughout.
 */
package de.lorberex.services.kose;

import de.lorberex.alise.kose.service.IKoseKonfigurationAbrufen;
import de.lorberex.alise.terminalgruppen.service.ITG1Service;
import de.lorberex.jaws.config.ConfigParameterPVLight;
import de.lorberex.jaws.scheduler.annotations.ScheduledExecution;
import de.lorberex.jaws.service.MessageService;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.parser.exceptions.PvProtocolException;
import de.lorberex.pvlight.dataaccess.dao.AsymKeyDao;
import de.lorberex.pvlight.dataaccess.dao.KAOrganisationDao;
import de.lorberex.pvlight.dataaccess.dao.KoseKonfigurationDao;
import de.lorberex.pvlight.dataaccess.dao.MkpvDao;
import de.lorberex.pvlight.dataaccess.dao.MonitoringDao;
import de.lorberex.pvlight.dataaccess.dao.SperrinformationenBerechtigungenDao;
import de.lorberex.pvlight.dataaccess.dao.SperrinformationenOrganisationenDao;
import de.lorberex.pvlight.dataaccess.dao.service.KoseKonfigurationService;
import de.lorberex.pvlight.dataaccess.model.AfNames;
import de.lorberex.pvlight.dataaccess.model.KAOrganisation;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.dataaccess.model.TResponse;
import de.lorberex.pvlight.dataaccess.model.register.AsymKey;
import de.lorberex.pvlight.dataaccess.model.register.Mkpv;
import de.lorberex.pvlight.dataaccess.model.register.MkpvId;
import de.lorberex.pvlight.dataaccess.model.sperrwesen.KoseKonfiguration;
import de.lorberex.pvlight.dataaccess.model.sperrwesen.SperrinformationenBerechtigungen;
import de.lorberex.pvlight.dataaccess.model.sperrwesen.SperrinformationenOrganisationen;
import de.lorberex.pvlight.exceptions.ExtractException;
import de.lorberex.pvlight.exceptions.PVLightWarning;
import de.lorberex.pvlight.exceptions.sperrwesen.SperrwesenException;
import de.lorberex.pvlight.schema.ITPBase;
import de.lorberex.pvlight.share.PruefungsStatusMonitoring;
import de.lorberex.pvlight.share.sperrwesen.sperrliste.SperrlistenRequestType;
import de.lorberex.pvlight.share.util.JSONUtil;
import de.lorberex.pvlight.share.util.UtilAllgemein;
import de.lorberex.pvlight.ws.client.WSClient;
import de.lorberex.services.AFCache;
import de.lorberex.services.kose.sperrliste.SperrlistenDNMRequest;
import de.lorberex.services.kose.sperrliste.SperrlistenRequest;
import de.lorberex.util.TXFactory;
import de.lorberex.util.Utility;

import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.xml.bind.UnmarshalException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import vdv.ka.ion._2.ASymSchluesselIDType;
import vdv.ka.ion._2.EFMProduktIDType;
import vdv.ka.ion._2.IONTransaktionIDType;
import vdv.ka.ion._2.SymSchluesselIDType;
import vdv.ka.ion._2.TXAType;
import vdv.ka.ion._2.TXBType;
import vdv.ka.ion._2.TXDEABERReqType;
import vdv.ka.ion._2.TXRETType;
import vdv.ka.kose._2.KosePortType;
import vdv.ka.kose._2.TXInfOrgErgebnisStrukturType;
import vdv.ka.kose._2.TXKKDEAReqType;
import vdv.ka.kose._2.TXKKPRODLISTReqType;
import vdv.ka.kose._2.TXKKPRODLISTRespType;
import vdv.ka.kose._2.TXKKReqType;
import vdv.ka.kose._2.TXSAUFKASYMReqType;
import vdv.ka.kose._2.TXSAUFKSYMReqType;
import vdv.ka.kose._2.TXSFREIKASYMReqType;
import vdv.ka.kose._2.TXSFREIKSYMReqType;
import vdv.ka.kose._2.TXSInfBerReqType;
import vdv.ka.kose._2.TXSInfBerRespType;
import vdv.ka.kose._2.TXSInfOrgReqType;
import vdv.ka.kose._2.TXSInfOrgRespType;
import vdv.ka.kose._2.TXSLDNMReqType;
import vdv.ka.kose._2.TXSLDNMRespType;
import vdv.ka.kose._2.TXSLKAsymRespType;
import vdv.ka.kose._2.TXSLKSymRespType;
import vdv.ka.kose._2.TXSLNMRespType;
import vdv.ka.kose._2.TXSLOrgRespType;
import vdv.ka.kose._2.TXSLReqType;
import vdv.ka.kose._2.TXSLSamRespType;
import vdv.ka.kose._2.TXSNAWListReqType;
import vdv.ka.kose._2.TXSNAWListRespType;
import vdv.ka.kose.attachments._2.TXKKPRODLISTEntryType;
import vdv.ka.kose.attachments._2.TXKKPRODLISTType;
import vdv.ka.kose.attachments._2.TXSLBERType;
import vdv.ka.kose.attachments._2.TXSLDBERType;
import vdv.ka.kose.attachments._2.TXSLDNMRespSLType;
import vdv.ka.kose.attachments._2.TXSLKAsymRespSLType;
import vdv.ka.kose.attachments._2.TXSLKSymRespSLType;
import vdv.ka.kose.attachments._2.TXSLKeyASymType;
import vdv.ka.kose.attachments._2.TXSLKeySymType;
import vdv.ka.kose.attachments._2.TXSLNMRespSLType;
import vdv.ka.kose.attachments._2.TXSLORGType;
import vdv.ka.kose.attachments._2.TXSLOrgRespSLType;
import vdv.ka.kose.attachments._2.TXSLSAMType;
import vdv.ka.kose.attachments._2.TXSLSamRespSLType;
import vdv.ka.kose.types._2.BerKandidatType;
import vdv.ka.kose.types._2.KandidatZyklenType;
import vdv.ka.kose.types._2.ListenGrundTypEnumType;
import vdv.ka.kose.types._2.SperrlistenErgebnisCode;
import vdv.ka.kose.types._2.ZyklusListeZyklenType;
import vdv.ka.kose.types._2.ZyklusZyklenType;

@Service
public class KoseService {

	private static final Logger LOGGER = LoggerFactory.getLogger(KoseService.class);
	/**
	 * Rejection reason checked in koseKonfigurationDeleteFromAkzeptant. When a TXKKDEA send fails
	 * with a TXAType carrying exactly this TransAblehnungGrund, the local rows are still deleted
	 * and the fault is returned instead of thrown.
	 */
	private static final long FEHLER_CODE_PRODUKT_WAR_NICHT_IN_DER_ORG_AKZEPTANZLISTE = 82;

	/**
	 * Client for KosePortType used by the outgoing transactions here. sendAndSaveSyncTX returns a
	 * TResponse holding both the typed response and a Monitoring record, which the callers update
	 * and merge.
	 */
	@Autowired
	@Qualifier("kose_ws_client")
	private WSClient<KosePortType> wsClient;

	/**
	 * The six SperrlistenRequest beans below are told apart only by their qualifier, and each is
	 * handed to sperrlisteAnfordern. The NM one also serves as the fallback in
	 * sperrlisteDNMAnfordernAuto.
	 */
	@Autowired
	@Qualifier("sperrlistenNMRequest")
	private SperrlistenRequest<TXSLNMRespType, TXSLReqType, TXSLBERType, TXSLNMRespSLType> sperrlistenNMRequest;
	@Autowired
	@Qualifier("sperrlistenOrgRequest")
	private SperrlistenRequest<TXSLOrgRespType, TXSLReqType, TXSLORGType, TXSLOrgRespSLType> sperrlistenOrgRequest;
	@Autowired
	@Qualifier("sperrlistenDNMRequest")
	private SperrlistenRequest<TXSLDNMRespType, TXSLDNMReqType, TXSLDBERType, TXSLDNMRespSLType> sperrlistenDNMRequest;
	@Autowired
	@Qualifier("sperrlistenSAMRequest")
	private SperrlistenRequest<TXSLSamRespType, TXSLReqType, TXSLSAMType, TXSLSamRespSLType> sperrlistenSAMRequest;
	@Autowired
	@Qualifier("sperrlistenKeySymRequest")
	private SperrlistenRequest<TXSLKSymRespType, TXSLReqType, TXSLKeySymType, TXSLKSymRespSLType> sperrlistenKeySymRequest;
	@Autowired
	@Qualifier("sperrlistenKeyAsymRequest")
	private SperrlistenRequest<TXSLKAsymRespType, TXSLReqType, TXSLKeyASymType, TXSLKAsymRespSLType> sperrlistenKeyAsymRequest;

	/**
	 * Builds outgoing transaction objects from a type, the receiver ID and role, and an AfNames
	 * entry. An overload also takes the original transaction ID and time for replies.
	 */
	@Autowired
	private TXFactory txFactory;

	@Autowired
	private KoseKonfigurationDao koseKonfigurationDao;

	@Autowired
	private MonitoringDao monitoringDao;

	/**
	 * Supplies the KOSE receiver ID and role used by most sends, and the PV org ID and role used
	 * by the import path.
	 */
	@Autowired
	private AFCache cache;

	@Autowired
	private SperrinformationenOrganisationenDao sperrinformationenOrganisationenDao;

	@Autowired
	private SperrinformationenBerechtigungenDao sperrinformationenBerechtigungenDao;

	@Autowired
	private KAOrganisationDao kaOrganisationDao;

	@Autowired
	private MessageService messageService;

	@Autowired
	private AsymKeyDao asymKeyDao;

	@Autowired
	private MkpvDao mkpvDao;

	/**
	 * Processes the TXSNAWList response inside sperrNachweiseAnfordern; the type of exception it
	 * throws decides which rejection reason goes back to KOSE.
	 */
	@Autowired
	private SperrnachweiseSevice sperrnachweiseSevice;

	@Autowired
	private ITG1Service tg1Service;

	/**
	 * Requests and processes the TXKKPRODLIST product list for koseKonfigurationAbrufen and
	 * responceBearbeiten.
	 */
	@Autowired
	private IKoseKonfigurationAbrufen<TXKKPRODLISTReqType, TXKKPRODLISTRespType> koseKonfigurationAbrufen;
	/**
	 * Looks up currently valid configuration entries per PV org and accepting org. The import
	 * steps read their local state only through it.
	 */
	@Autowired
	private KoseKonfigurationService koseKonfigurationService;

	/**
	 * Deletes locally only; no transaction is sent to KOSE. Any Throwable, including one from a
	 * null argument, is wrapped in PVLightException, and the row count is logged only at trace
	 * level.
	 */
	public void koseKonfigurationDeleteAllProdukteByOneOrg(final KoseKonfiguration koseKonfiguration)
			throws PVLightException {
		try {
			LOGGER.warn("KoseService - koseKonfigurationDeleteAllProdukteByOneOrg");

			int updatedRows = koseKonfigurationDao
					.deleteKomplettAlleProdukteByOrgId(koseKonfiguration.getOrganisationID());
			LOGGER.trace("updated rows: " + updatedRows);
		} catch (Throwable e) {
			throw new PVLightException(e);
		}
	}

	/**
	 * Same shape as the method above but uses deleteEintragAlleByOrgId. Again, nothing is sent to
	 * KOSE.
	 */
	public void koseKonfigurationDeleteEintragAlleByOneOrg(final KoseKonfiguration koseKonfiguration)
			throws PVLightException {
		try {
			LOGGER.warn("KoseService - koseKonfigurationDeleteEintragAlleByOneOrg");

			int updatedRows = koseKonfigurationDao.deleteEintragAlleByOrgId(koseKonfiguration.getOrganisationID());
			LOGGER.trace("updated rows: " + updatedRows);
		} catch (Throwable e) {
			throw new PVLightException(e);
		}
	}

	/**
	 * Sends TXDEABER for the product and its acceptance end. Only after that send returns is the
	 * product removed locally from all organisations and from the TG1 configuration. Failures,
	 * including the check below, are not thrown: the catch passes them to Utility.extractFaultInfo
	 * and returns its result cast to TXRETType.
	 */
	public TXRETType koseKonfigurationDelete(final KoseKonfiguration koseKonfiguration) throws PVLightException {
		try {
			EFMProduktIDType produktId = koseKonfiguration.getProduktId();
			// Checked before anything is sent, so a missing product number leaves both KOSE and
			// the local tables untouched.
			if (produktId.getProduktNummer() == null) {
				throw new SperrwesenException("Die Produktnummer darf nicht leer sein.");
			}
			// The cached values are narrowed with intValue() and shortValue(), then widened to
			// long for the factory.
			long transEmpfaengerID = cache.getKoseOrgId().intValue();
			long transEmpfaengerRolle = (long) cache.getKoseRolle().shortValue();

			TXDEABERReqType tXDEABER = txFactory.createTxObjectForSend(TXDEABERReqType.class, transEmpfaengerID,
					transEmpfaengerRolle, AfNames.TXDEABER_SENDEN);
			tXDEABER.setProdProduktID(koseKonfiguration.getProduktId());
			tXDEABER.setProdAkzeptanzEnde(koseKonfiguration.getGueltigkeitsEnde());

			TResponse<TXBType> sendAndSaveSyncTX = wsClient.sendAndSaveSyncTX(tXDEABER);

			// Cast to TXRETType, which both TXBType and TXAType satisfy, as the bound of
			// sperrNachweiseAntwortAnKoseSenden shows.
			TXRETType txRet = (TXRETType) sendAndSaveSyncTX.getTxResponse();

			// Reached only if the send returned. A failed send skips both the local delete and the
			// TG1 adjustment.
			int updatedRows = koseKonfigurationDao.deleteOneProdukteFormAllOrg(produktId.getProduktNummer(),
					koseKonfiguration.getGueltigkeitsEnde());
			LOGGER.trace("updated rows: " + updatedRows);

			tg1Service.anpassungTG1KonfigurationProduktEntfernen(produktId.getProduktNummer());
			return txRet;
		} catch (Throwable e) {
			return (TXRETType) Utility.extractFaultInfo(e);
		}
	}

	/**
	 * Sends TXKK for the accepting organisation and product, then replaces that organisation's
	 * matching local rows with the given entry and re-adjusts TG1 for it. A null product number
	 * stands for all products of the organisation. Failures are returned through
	 * Utility.extractFaultInfo rather than thrown, so callers such as
	 * addProduktToKoseKonfiguration tell success from rejection by the returned type.
	 */
	@Transactional
	public TXRETType koseKonfigurationAdd(KoseKonfiguration koseKonfiguration) throws PVLightException {
		try {
			long transEmpfaengerID = cache.getKoseOrgId().intValue();
			long transEmpfaengerRolle = (long) cache.getKoseRolle().shortValue();
			TXKKReqType txKK = txFactory.createTxObjectForSend(TXKKReqType.class, transEmpfaengerID, transEmpfaengerRolle,
					AfNames.TXKK_SENDEN);
			long orgAkzeptanzID = koseKonfiguration.getOrganisationID();
			txKK.setOrgAkzeptanzKandidat(orgAkzeptanzID);

			EFMProduktIDType produktId = koseKonfiguration.getProduktId();
			txKK.setProdProduktID(produktId);

			TResponse<TXBType> sendAndSaveSyncTX = wsClient.sendAndSaveSyncTX(txKK);
			TXRETType txRet = (TXRETType) sendAndSaveSyncTX.getTxResponse();
			int deletedRows = 0;
			// Example: org 5 holds rows for products null, 7 and 9. Adding product 7 deletes the
			// null row and the row for 7 (2 rows) and keeps 9. Adding a null product number
			// instead deletes all three.
			if (produktId.getProduktNummer() == null) {
				deletedRows = koseKonfigurationDao.deleteAlleProdukteByOrgId(orgAkzeptanzID);
			} else {
				deletedRows = koseKonfigurationDao.deleteAlleProdukteByOrgIdAndProduktNummrt(orgAkzeptanzID, null);
				deletedRows += koseKonfigurationDao.deleteAlleProdukteByOrgIdAndProduktNummrt(orgAkzeptanzID,
						produktId.getProduktNummer());
			}

			LOGGER.trace("Deleted rows: " + deletedRows);

			// Merged after the deletions, so the new row is not removed by the delete for its own
			// product number.
			koseKonfiguration = koseKonfigurationDao.merge(koseKonfiguration);
			// The org ID is cast to int for the TG1 service. The adjustment runs only once the
			// local rows are final.
			tg1Service.anpassungTG1KonfigurationByOrgAkzeptant((int) orgAkzeptanzID);
			return txRet;
		} catch (Throwable e) {
			return (TXRETType) Utility.extractFaultInfo(e);
		}
	}

	/**
	 * Scheduled job: its period in minutes comes from the config parameter
	 * sys_sperrnachweise_ermitteln, starting after a one-minute delay. It fetches the
	 * Sperrnachweise list, marks its monitoring finished and hands it to sperrnachweiseSevice. It
	 * then answers KOSE with TXB on success, or with TXA and a reason chosen by exception type.
	 * Every failure, including a rethrown one, ends in the outer catch and leaves as
	 * PVLightException.
	 */
	@ScheduledExecution(jobName = "Sperrnachweise anfordern", delay = 1L, periodConfigParameter = "sys_sperrnachweise_ermitteln", periodConfigParameterClass = ConfigParameterPVLight.class, timeUnit = TimeUnit.MINUTES)
	public TXSNAWListRespType sperrNachweiseAnfordern() throws PVLightException {
		try {
			long transEmpfaengerID = cache.getKoseOrgId().intValue();
			long transEmpfaengerRolle = cache.getKoseRolle().shortValue();
			TXSNAWListReqType txSnawListReq = txFactory.createTxObjectForSend(TXSNAWListReqType.class,
					transEmpfaengerID, transEmpfaengerRolle, AfNames.SPERR_NACHWEISE_ANFORDERN);

			TResponse<TXSNAWListRespType> response = wsClient.sendAndSaveSyncTX(txSnawListReq);
			TXSNAWListRespType txSnawListResp = response.getTxResponse();

			// The request's monitoring is marked finished and merged before processing; this
			// method does not touch that record again if processing fails.
			Monitoring m = response.getMonitoring();
			m.setPruefungslevel(0);
			m.setPruefungsstatus(PruefungsStatusMonitoring.Abgeschlossen.ordinal());
			monitoringDao.merge(m);

			// The narrower ExtractException and UnmarshalException clauses come before Exception,
			// because Java rejects a narrower catch placed after a broader one. Each clause passes
			// its own rejection reason (60, 61 or 63) to the TXA reply and then rethrows.
			try {
				sperrnachweiseSevice.sperrnachweiseBearbeiten(m, txSnawListResp);

			} catch (ExtractException e) {
				LOGGER.error(e.getMessage(), e);

				// If sending the TXA itself throws, that exception replaces e on its way to the
				// outer catch.
				sperrNachweiseAntwortAnKoseSenden(m, txSnawListResp, TXAType.class, AfNames.TXA_SENDEN, 60L);
				throw e;
			} catch (UnmarshalException e) {
				LOGGER.error(e.getMessage(), e);
				sperrNachweiseAntwortAnKoseSenden(m, txSnawListResp, TXAType.class, AfNames.TXA_SENDEN, 61L);
				throw e;
			} catch (Exception e) {
				LOGGER.error(e.getMessage(), e);
				sperrNachweiseAntwortAnKoseSenden(m, txSnawListResp, TXAType.class, AfNames.TXA_SENDEN, 63L);
				throw e;
			}

			// Positive answer, sent only after processing succeeded. A null reason means no
			// TransAblehnungGrund is set.
			sperrNachweiseAntwortAnKoseSenden(m, txSnawListResp, TXBType.class, AfNames.TXB_SENDEN, null);

			return txSnawListResp;

		} catch (Throwable e) {

			LOGGER.error("Unerwartete Fehler.", e);
			throw new PVLightException(e);
		}
	}

	/**
	 * Builds a reply of the given class that refers to the original transaction ID and timestamp
	 * taken from the TXSNAWList response, then sends it. The reply's monitoring record is linked
	 * to the request's via setTxABTransaktionsID and marked finished. Exceptions are not caught
	 * here and reach the caller.
	 */
	private <T extends TXRETType> void sperrNachweiseAntwortAnKoseSenden(Monitoring mon,
			TXSNAWListRespType txSnawListResp, Class<T> clazz, AfNames afNames, Long transAblehnungGrund)
			throws Throwable {
		long transEmpfaengerID = cache.getKoseOrgId().intValue();
		long transEmpfaengerRolle = cache.getKoseRolle().shortValue();

		IONTransaktionIDType transOrigID = txSnawListResp.getTxbase().getTransTransaktionID();
		Calendar transOriginalZeit = txSnawListResp.getTxbase().getTransTransaktionsZeitpunkt();

		T txbType = txFactory.createTxObjectForSend(clazz, transEmpfaengerID, transEmpfaengerRolle, transOrigID,
				transOriginalZeit, afNames);
		// The reason is applied only to TXA replies; for TXB with a null reason, nothing is set.
		if ((null != transAblehnungGrund) && (txbType instanceof TXAType)) {
			((TXAType) txbType).setTransAblehnungGrund(transAblehnungGrund);
		}
		TResponse<T> response = wsClient.sendAndSaveSyncTX(txbType);

		Monitoring m = response.getMonitoring();

		// A null mon skips only the link; the reply's record is still marked and merged.
		if (null != mon) {
			m.setTxABTransaktionsID(mon);
		}
		m.setPruefungslevel(0);
		m.setPruefungsstatus(PruefungsStatusMonitoring.Abgeschlossen.ordinal());
		monitoringDao.merge(m);
	}

	/**
	 * Scheduled and transactional: sends TXSInfOrg, marks monitoring with level 0 and status 3,
	 * and stores the result when its code is VALUE_1. Any Throwable is logged and turned into a
	 * null return, so the scheduler and other callers see no exception.
	 */
	@ScheduledExecution(jobName = "Sperrinformationen für Organisationen anfordern", delay = 1L, periodConfigParameter = "sys_sper_org_ermitteln", periodConfigParameterClass = ConfigParameterPVLight.class, timeUnit = TimeUnit.MINUTES)
	@Transactional
	public TXSInfOrgRespType sperrinformationenOrganisationenAnfordern() {
		LOGGER.debug("Sperrinformationen Organisationen anfordern");
		TXSInfOrgRespType txsInfOrgResp;
		try {
			long transEmpfaengerID = cache.getKoseOrgId().intValue();
			long transEmpfaengerRolle = cache.getKoseRolle().shortValue();

			TXSInfOrgReqType txsInfOrgReqType = txFactory.createTxObjectForSend(TXSInfOrgReqType.class, transEmpfaengerID,
					transEmpfaengerRolle, AfNames.SPERR_NACHWEISE_ANFORDERN);
			// The result structure type is the same fixed value on every run.
			txsInfOrgReqType.setErgebnisTyp(TXInfOrgErgebnisStrukturType.VALUE_1);

			TResponse<TXSInfOrgRespType> response = wsClient.sendAndSaveSyncTX(txsInfOrgReqType);
			txsInfOrgResp = response.getTxResponse();

			// Monitoring is marked and merged before the result code is checked, so it is updated
			// even when storing is skipped.
			Monitoring m = response.getMonitoring();
			m.setPruefungslevel(0);
			m.setPruefungsstatus(3);
			monitoringDao.merge(m);

			// Other result codes leave the tables untouched, but the response is still returned. A
			// null code throws here and ends as a null return.
			if (txsInfOrgResp.getErgebnis().equals(SperrlistenErgebnisCode.VALUE_1)) {
				this.sperrinformationenOrganisationenSpeichern(txsInfOrgResp);
			}
		} catch (Throwable e) {
			LOGGER.error(e.getMessage(), e);

			txsInfOrgResp = null;
		}
		return txsInfOrgResp;
	}

	/**
	 * Walks the cycles and their candidates and persists one SperrinformationenOrganisationen row
	 * per (cycle number, candidate ID) pair not yet stored, so a repeated response adds nothing.
	 * Example: candidate 42 in cycle 7 with missing lists NM and SAM gets a row with nm and sam
	 * set to true; the other flags are not set here.
	 */
	private void sperrinformationenOrganisationenSpeichern(TXSInfOrgRespType txsInfOrgResp) {
		ZyklusListeZyklenType zyklusListe = txsInfOrgResp.getZyklusListe();
		List<ZyklusZyklenType> zyklen = zyklusListe.getZyklus();
		for (ZyklusZyklenType zyklus : zyklen) {
			List<KandidatZyklenType> kandidatListe = zyklus.getKandidatListe().getKandidat();
			for (KandidatZyklenType kandidat : kandidatListe) {
				if (!sperrinformationenOrganisationenDao.hasZyklusnummerUndOrgID(zyklus.getZyklusNummer(),
						kandidat.getKandidatId())) {
					SperrinformationenOrganisationen sperrOrg = new SperrinformationenOrganisationen();
					sperrOrg.setOrganisationsID(kandidat.getKandidatId());
					sperrOrg.setRolle(kandidat.getKandidatRolle().value());
					sperrOrg.setZyklusNummer(zyklus.getZyklusNummer());
					sperrOrg.setZyklusDatum(zyklus.getZyklusDatum());
					List<ListenGrundTypEnumType> fehlendeListen = kandidat.getFehlendeListen()
							.getFehlendeListeTyp();
					// Each missing list type sets its own flag, and a repeated type just sets it
					// again. Values without a case fall to default and set nothing.
					for (ListenGrundTypEnumType listenGrundTypEnumType : fehlendeListen) {
						switch (listenGrundTypEnumType) {
						case ASYMKEY:
							sperrOrg.setAsymkey(true);
							break;
						case NM:
							sperrOrg.setNm(true);
							break;
						case ORG:
							sperrOrg.setOrg(true);
							break;
						case SAM:
							sperrOrg.setSam(true);
							break;
						case SNW:
							sperrOrg.setSnw(true);
							break;
						case SYMKEY:
							sperrOrg.setSymkey(true);
							break;
						default:
							break;
						}
					}
					sperrinformationenOrganisationenDao.persist(sperrOrg);
				}
			}
		}
	}

	/**
	 * Scheduled and transactional like the organisation variant: sends TXSInfBer, marks
	 * monitoring, and stores the candidates when the code is VALUE_1. Any Throwable is logged and
	 * turned into a null return.
	 */
	@ScheduledExecution(jobName = "Sperrinformationen für Berechtigungen anfordern", delay = 1L, periodConfigParameter = "sys_sper_ber_ermitteln", periodConfigParameterClass = ConfigParameterPVLight.class, timeUnit = TimeUnit.MINUTES)
	@Transactional
	public TXSInfBerRespType sperrinformationenBerechtigungenAnfordern() {
		LOGGER.debug("Sperrinformationen Berechtigungen anfordern");
		TXSInfBerRespType txsInfBerResp;
		try {
			long transEmpfaengerID = cache.getKoseOrgId().intValue();
			long transEmpfaengerRolle = cache.getKoseRolle().shortValue();

			TXSInfBerReqType txsInfBerReqType = txFactory.createTxObjectForSend(TXSInfBerReqType.class,
					transEmpfaengerID, transEmpfaengerRolle, AfNames.SPERR_NACHWEISE_ANFORDERN);
			TResponse<TXSInfBerRespType> response = wsClient.sendAndSaveSyncTX(txsInfBerReqType);
			txsInfBerResp = response.getTxResponse();

			Monitoring m = response.getMonitoring();
			m.setPruefungslevel(0);
			m.setPruefungsstatus(3);
			monitoringDao.merge(m);

			if (txsInfBerResp.getErgebnis().equals(SperrlistenErgebnisCode.VALUE_1)) {
				this.sperrinformationenBerechtigungenSpeichern(txsInfBerResp);
			}
		} catch (Throwable e) {
			LOGGER.error(e.getMessage(), e);

			txsInfBerResp = null;
		}
		return txsInfBerResp;
	}

	/**
	 * For each candidate, looks up KAOrganisation by the ID cast to int. An unknown ID only raises
	 * message 703 with the ID and is skipped. A known one gets a new row with the response's
	 * transaction time. There is no check for an existing row here, so each stored response adds
	 * rows.
	 */
	private void sperrinformationenBerechtigungenSpeichern(TXSInfBerRespType txsInfBerResp) {
		List<BerKandidatType> kandidaten = txsInfBerResp.getKandidatListe().getKandidat();
		for (BerKandidatType kandidat : kandidaten) {
			long kandidatId = kandidat.getKandidatId();
			List<KAOrganisation> organizationen = kaOrganisationDao.getByOrganizationId((int) kandidatId);
			if (organizationen.isEmpty()) {
				this.messageService.message(703, null, "OGRID: " + kandidatId);
			} else {
				SperrinformationenBerechtigungen sperrBer = new SperrinformationenBerechtigungen();
				sperrBer.setTransaktionszeitpunkt(txsInfBerResp.getTxbase().getTransTransaktionsZeitpunkt());
				sperrBer.setOrganisationsID(kandidatId);
				sperrBer.setAnzahlSperren(kandidat.getAnzahlSperren());
				sperrBer.setAufSperrliste(kandidat.getAufSperrliste());
				sperrinformationenBerechtigungenDao.persist(sperrBer);
			}
		}
	}

	/**
	 * Transactional: sends TXSFREIKSYM for the key number and version with orgId as holder, then
	 * marks monitoring. It then loads the local Mkpv and clears its acceptance end and reason
	 * through setters only; no merge call follows in this method. Any Throwable, including a
	 * missing local key after a successful send, is logged and rethrown as PVLightException.
	 */
	@Transactional
	public ITPBase symmetrischenSchluesselFreigeben(MkpvId keyId, Long orgId) throws PVLightException {
		LOGGER.debug("Symmetrischen Schlüssel freigeben. ID: {}, OrgId: {}", keyId, orgId);

		ITPBase txResponse;
		try {
			long transEmpfaengerID = cache.getKoseOrgId().intValue();
			long transEmpfaengerRolle = cache.getKoseRolle().shortValue();

			TXSFREIKSYMReqType txsfreiksymReqType = txFactory.createTxObjectForSend(TXSFREIKSYMReqType.class,
					transEmpfaengerID, transEmpfaengerRolle, AfNames.SYMMETRISCHEN_SCHLUESSEL_FREIGEBEN);
			SymSchluesselIDType keySperrkandidat = new SymSchluesselIDType();
			keySperrkandidat.setSchluesselInhaberID(orgId);
			keySperrkandidat.setSchluesselNummer(keyId.getSchluesselnummer());
			keySperrkandidat.setSchluesselVersion(keyId.getSchluesselversion());
			txsfreiksymReqType.setKeySperrkandidat(keySperrkandidat);
			TResponse<ITPBase> response = wsClient.sendAndSaveSyncTX(txsfreiksymReqType);
			LOGGER.trace(response.toString());

			Monitoring m = response.getMonitoring();

			txResponse = response.getTxResponse();

			m.setPruefungslevel(0);
			m.setPruefungsstatus(3);
			monitoringDao.merge(m);

			// Looked up by number and version only; orgId plays no part in finding the local key.
			Mkpv symKey = mkpvDao.getMkpvBYSchluesselnummerWithSchluesselversion(keyId.getSchluesselnummer(),
					keyId.getSchluesselversion());
			symKey.setAkzeptanzende(null);
			symKey.setSperrgrund(null);

		} catch (Throwable e) {

			LOGGER.error(e.getMessage(), e);
			throw new PVLightException(e);
		}
		return txResponse;
	}

	/**
	 * Mirror of the release above: sends TXSAUFKSYM with acceptance end and reason and writes both
	 * onto the local Mkpv. A null sperrgrund throws at intValue() before anything is sent and ends
	 * as PVLightException.
	 */
	@Transactional
	public ITPBase symmetrischenSchluesselSperren(MkpvId keyId, Long orgId, Calendar akzeptanzende, Integer sperrgrund)
			throws PVLightException {
		LOGGER.debug("Symmetrischen Schlüssel sperren. ID: {}, OrgId: {}, Akzeptanzende: {}, Sperrgrund: {}", new Object[] { keyId, orgId, akzeptanzende, sperrgrund });

		ITPBase txResponse;
		try {
			long transEmpfaengerID = cache.getKoseOrgId().intValue();
			long transEmpfaengerRolle = cache.getKoseRolle().shortValue();

			TXSAUFKSYMReqType txsaufksymReqType = txFactory.createTxObjectForSend(TXSAUFKSYMReqType.class,
					transEmpfaengerID, transEmpfaengerRolle, AfNames.SYMMETRISCHEN_SCHLUESSEL_SPERREN);

			txsaufksymReqType
					.setKeyAkzeptanzEnde(akzeptanzende);
			txsaufksymReqType.setSperrSperrgrund(sperrgrund.intValue());

			SymSchluesselIDType keySperrkandidat = new SymSchluesselIDType();

			keySperrkandidat.setSchluesselNummer(keyId.getSchluesselnummer());
			keySperrkandidat.setSchluesselVersion(keyId.getSchluesselversion());
			keySperrkandidat.setSchluesselInhaberID(orgId);

			txsaufksymReqType.setKeySperrkandidat(keySperrkandidat);

			TResponse<ITPBase> response = wsClient.sendAndSaveSyncTX(txsaufksymReqType);
			LOGGER.trace(response.toString());

			Monitoring m = response.getMonitoring();

			txResponse = response.getTxResponse();

			m.setPruefungslevel(0);
			m.setPruefungsstatus(3);
			monitoringDao.merge(m);

			Mkpv symKey = mkpvDao.getMkpvBYSchluesselnummerWithSchluesselversion(keyId.getSchluesselnummer(),
					keyId.getSchluesselversion());
			symKey.setAkzeptanzende(akzeptanzende);
			symKey.setSperrgrund(sperrgrund);

		} catch (Throwable e) {

			LOGGER.error(e.getMessage(), e);
			throw new PVLightException(e);
		}
		return txResponse;
	}

	/**
	 * Asymmetric counterpart of symmetrischenSchluesselFreigeben. The key is identified only by
	 * its signature bytes, both in TXSFREIKASYM and in the AsymKey lookup, whose acceptance end
	 * and reason are then cleared.
	 */
	@Transactional
	public ITPBase asymmetrischenSchluesselFreigeben(byte[] signaturschluessel) throws PVLightException {
		LOGGER.debug("Asymmetrischen Schlüssel freigeben. Signaturschlüssel: {}", signaturschluessel);

		ITPBase txResponse;
		try {
			long transEmpfaengerID = cache.getKoseOrgId().intValue();
			long transEmpfaengerRolle = cache.getKoseRolle().shortValue();

			TXSFREIKASYMReqType txsfreikasymReqType = txFactory.createTxObjectForSend(TXSFREIKASYMReqType.class,
					transEmpfaengerID, transEmpfaengerRolle, AfNames.ASYMMETRISCHEN_SCHLUESSEL_FREIGEBEN);
			ASymSchluesselIDType keySperrkandidat = new ASymSchluesselIDType();
			keySperrkandidat.setSignaturSchluessel(signaturschluessel);
			txsfreikasymReqType.setKeySperrkandidat(keySperrkandidat);

			TResponse<ITPBase> response = wsClient.sendAndSaveSyncTX(txsfreikasymReqType);
			LOGGER.trace(response.toString());

			Monitoring m = response.getMonitoring();

			txResponse = response.getTxResponse();

			m.setPruefungslevel(0);
			m.setPruefungsstatus(3);
			monitoringDao.merge(m);

			// Looked up by the same signature bytes that were sent to KOSE. A missing key throws
			// only after the send has happened.
			AsymKey asymKey = asymKeyDao.findBySignaturschluessel(signaturschluessel);
			asymKey.setAkzeptanzende(null);
			asymKey.setSperrgrund(null);

		} catch (Throwable e) {

			LOGGER.error(e.getMessage(), e);
			throw new PVLightException(e);
		}
		return txResponse;
	}

	/**
	 * Asymmetric counterpart of symmetrischenSchluesselSperren. A null sperrgrund fails at
	 * intValue() before the send, and the AsymKey found by signature bytes receives the same end
	 * and reason.
	 */
	@Transactional
	public ITPBase asymmetrischenSchluesselSperren(byte[] signaturschluessel, Calendar akzeptanzende,
			Integer sperrgrund) throws PVLightException {
		LOGGER.debug("Asymmetrischen Schlüssel sperren. Signaturschlüssel: {}, Akzeptanzende: {}, Sperrgrund: {}", new Object[] { signaturschluessel, akzeptanzende, sperrgrund });

		ITPBase txResponse;
		try {
			long transEmpfaengerID = cache.getKoseOrgId().intValue();
			long transEmpfaengerRolle = cache.getKoseRolle().shortValue();

			TXSAUFKASYMReqType txsaufkasymReqType = txFactory.createTxObjectForSend(TXSAUFKASYMReqType.class,
					transEmpfaengerID, transEmpfaengerRolle, AfNames.ASYMMETRISCHEN_SCHLUESSEL_SPERREN);

			ASymSchluesselIDType keySperrkandidat = new ASymSchluesselIDType();
			keySperrkandidat.setSignaturSchluessel(signaturschluessel);

			txsaufkasymReqType.setKeyAkzeptanzEnde(akzeptanzende);
			txsaufkasymReqType.setSperrSperrgrund(sperrgrund.intValue());

			txsaufkasymReqType.setKeySperrkandidat(keySperrkandidat);

			TResponse<ITPBase> response = wsClient.sendAndSaveSyncTX(txsaufkasymReqType);
			LOGGER.trace(response.toString());

			Monitoring m = response.getMonitoring();

			txResponse = response.getTxResponse();

			m.setPruefungslevel(0);
			m.setPruefungsstatus(3);
			monitoringDao.merge(m);

			AsymKey asymKey = asymKeyDao.findBySignaturschluessel(signaturschluessel);
			asymKey.setAkzeptanzende(akzeptanzende);
			asymKey.setSperrgrund(sperrgrund);

		} catch (Throwable e) {

			LOGGER.error(e.getMessage(), e);
			throw new PVLightException(e);
		}
		return txResponse;
	}

	/**
	 * Thin generic delegate: the return type follows the request type's parameter, and all the
	 * work, including any exception, comes from requestSperrliste.
	 */
	public <T extends ITPBase> T sperrlisteAnfordern(SperrlistenRequestType<? extends T> sperrlistenRequestType)
			throws PVLightException {
		LOGGER.debug("call {}", sperrlistenRequestType.getClass().getName());

		return sperrlistenRequestType.requestSperrliste();
	}

	/**
	 * The four jobs below differ only in their request bean and the config parameter that sets
	 * their period in minutes. Each starts after one minute, and the results are discarded.
	 */
	@ScheduledExecution(jobName = "Sperrliste für Organisationen anfordern (Auto)", delay = 1L, periodConfigParameter = "sys_epvm_sperrliste_org_anfordern", periodConfigParameterClass = ConfigParameterPVLight.class, timeUnit = TimeUnit.MINUTES)
	public void sperrlisteOrgAnfordernAuto() throws PVLightException {
		sperrlisteAnfordern(sperrlistenOrgRequest);
	}

	@ScheduledExecution(jobName = "Sperrliste für SAMs anfordern (Auto)", delay = 1L, periodConfigParameter = "sys_epvm_sperrliste_sam_anfordern", periodConfigParameterClass = ConfigParameterPVLight.class, timeUnit = TimeUnit.MINUTES)
	public void sperrlisteSAMAnfordernAuto() throws PVLightException {
		sperrlisteAnfordern(sperrlistenSAMRequest);
	}

	@ScheduledExecution(jobName = "Sperrliste für symetrische Schlüssel anfordern (Auto)", delay = 1L, periodConfigParameter = "sys_epvm_sperrliste_ksym_anfordern", periodConfigParameterClass = ConfigParameterPVLight.class, timeUnit = TimeUnit.MINUTES)
	public void sperrlisteKeySymAnfordernAuto() throws PVLightException {
		sperrlisteAnfordern(sperrlistenKeySymRequest);
	}

	@ScheduledExecution(jobName = "Sperrliste für asymetrische Schlüssel anfordern (Auto)", delay = 1L, periodConfigParameter = "sys_epvm_sperrliste_kasym_anfordern", periodConfigParameterClass = ConfigParameterPVLight.class, timeUnit = TimeUnit.MINUTES)
	public void sperrlisteKeyAsymAnfordernAuto() throws PVLightException {
		sperrlisteAnfordern(sperrlistenKeyAsymRequest);
	}

	/**
	 * DNM job with fallback: a PVLightWarning from the DNM request is logged, with its own text
	 * when it matches NM_NOT_FOUND_MESSAGE. In every warning case the full NM list is then
	 * requested instead. Other exceptions, and any from the fallback, propagate.
	 */
	@ScheduledExecution(jobName = "Sperrliste für DNM anfordern (Auto)", delay = 1L, periodConfigParameter = "sys_epvm_sperrliste_dnm_anfordern", periodConfigParameterClass = ConfigParameterPVLight.class, timeUnit = TimeUnit.MINUTES)
	public void sperrlisteDNMAnfordernAuto() throws PVLightException {
		try {
			sperrlisteAnfordern(sperrlistenDNMRequest);
		} catch (PVLightWarning e) {
			if (SperrlistenDNMRequest.NM_NOT_FOUND_MESSAGE.equals(e.getMessage())) {
				LOGGER.warn("NM konnte nicht gefunden werden. Es wird eine NM-Gesamtliste angefordert.");
			} else {
				LOGGER.warn(e.getMessage());
			}
			LOGGER.info("NM-Gesamtliste wird angefordert.");
			sperrlisteAnfordern(sperrlistenNMRequest);
		}
	}

	/**
	 * Manual triggers that return the typed response; this DNM one has no NM fallback.
	 */
	public TXSLDNMRespType sperrlisteDNMAnfordern() throws PVLightException {
		return sperrlisteAnfordern(sperrlistenDNMRequest);
	}

	public TXSLNMRespType sperrlisteNMAnfordern() throws PVLightException {
		return sperrlisteAnfordern(sperrlistenNMRequest);
	}

	public TXSLOrgRespType sperrlisteOrgAnfordern() throws PVLightException {
		return sperrlisteAnfordern(sperrlistenOrgRequest);
	}

	public TXSLSamRespType sperrlisteSAMAnfordern() throws PVLightException {
		return sperrlisteAnfordern(sperrlistenSAMRequest);
	}

	public TXSLKSymRespType sperrlisteKeySymAnfordern() throws PVLightException {
		return sperrlisteAnfordern(sperrlistenKeySymRequest);
	}

	public TXSLKAsymRespType sperrlisteKeyAsymAnfordern() throws PVLightException {
		return sperrlisteAnfordern(sperrlistenKeyAsymRequest);
	}

	/**
	 * Requests the product list and processes it through responceBearbeiten. The protocol text
	 * comes back as a StringBuilder.
	 */
	public StringBuilder koseKonfigurationAbrufen() throws PVLightException {
		TXKKPRODLISTRespType response = koseKonfigurationAbrufen.request();
		return responceBearbeiten(response);
	}

	/**
	 * Runs the processing first and the full TG1 synchronisation second, so the synchronisation
	 * sees the configuration after processing.
	 */
	@Transactional
	public StringBuilder responceBearbeiten(TXKKPRODLISTRespType response) throws PVLightException {
		StringBuilder sb = koseKonfigurationAbrufen.bearbeiten(response);
		tg1Service.synchronisiereTG1Konfiguration();
		return sb;
	}

	/**
	 * Builds a request and a matching response locally, with the XML zipped into the response's
	 * Daten, and stores both in a new Monitoring record marked asynchronous and finished; nothing
	 * is sent. It is addressed with the PV org ID and role rather than the KOSE ones. A null or
	 * empty string throws at charAt(0) and leaves as PVLightException.
	 */
	public TXKKPRODLISTRespType pseudoRequest(String xmlIn) throws PVLightException {
		try {
			String xml = xmlIn;
			// A leading U+FEFF byte order mark is dropped so the zipped bytes begin with the XML
			// itself. getBytes() then encodes with the platform default charset.
			if (xmlIn.charAt(0) == '\uFEFF') {
				xml = xmlIn.substring(1);
			}
			long transEmpfaengerID = cache.getPvOrgId().intValue();
			long transEmpfaengerRolle = cache.getPvRolle().shortValue();
			String transationsDisplayName = "Import TXKKPRODLIST";
			TXKKPRODLISTReqType txSListReq = txFactory.createTxObjectForSend(
					TXKKPRODLISTReqType.class, transEmpfaengerID, transEmpfaengerRolle,
					AfNames.KOSE_KONFIGURATION_ABRUFEN);
			txSListReq.setTransactionName(transationsDisplayName);
			Monitoring m = Monitoring.createNewMonitoringInstanceForSend(txSListReq, true);
			// Request and response are both kept on the record as zipped JSON.
			m.setRequestJSONZip(JSONUtil.fromObject2JsonZip(txSListReq));

			TXKKPRODLISTRespType txResponse = txFactory.createTxObjectForSend(
					TXKKPRODLISTRespType.class, transEmpfaengerID, transEmpfaengerRolle, AfNames.KOSE_KONFIGURATION_ABRUFEN);
			txResponse.setDaten(UtilAllgemein.zip(xml.getBytes()));
			m.setResponseJSONZip(JSONUtil.fromObject2JsonZip(txResponse));
			m.setSynchron(false);
			// With no separate original transaction, the sequence number comes from the locally
			// built response's own transaction ID.
			m.setOrigTranssequenznummer(txResponse.getTxbase().getTransTransaktionID().getTransSequenznummer());
			m.setPruefungslevel(0);
			m.setPruefungsstatus(PruefungsStatusMonitoring.Abgeschlossen.ordinal());
			m.setAbgeschlossen(true);
			monitoringDao.merge(m);
			return txResponse;
		} catch (Throwable e) {
			LOGGER.error("Unerwartete Fehler.", e);
			throw new PVLightException(e);
		}
	}

	/**
	 * Import entry point: wraps the XML via pseudoRequest, converting its PVLightException into
	 * PvProtocolException. It then applies the product list to the local and remote configuration
	 * and returns the protocol text.
	 */
	public StringBuilder produktDatenImportieren(String xml) throws PvProtocolException {
		TXKKPRODLISTRespType response = null;
		try {
			response = pseudoRequest(xml);
		} catch (PVLightException e) {
			LOGGER.error(e.getMessage(), e);
			throw new PvProtocolException(e.getMessage(), e);
		}
		StringBuilder sb = bearbeiten(response);
		
		return sb;
	}
	
	/**
	 * Unzips and unmarshals the Daten bytes into TXKKPRODLISTType and applies its acceptance
	 * candidates. Any Exception becomes a PvProtocolException carrying the protocol written so
	 * far, so the earlier per-entry results are kept.
	 */
	private StringBuilder bearbeiten(TXKKPRODLISTRespType txResponse) throws PvProtocolException {
		StringBuilder protocolSB = new StringBuilder();
		try {
			byte[] prodliste = getDaten(txResponse);
			TXKKPRODLISTType prodType = unzipData(prodliste, LOGGER);
			List<TXKKPRODLISTEntryType> akList = prodType.getAkzeptanzKandidat();
			bearbeitenExport(protocolSB, akList);
		} catch (Exception e) {
			LOGGER.error(protocolSB.toString(), e);
			throw new PvProtocolException(protocolSB, e);
		}
		return protocolSB;
	}

	/**
	 * Order matters: organisations missing from the export are removed first, and only then is
	 * each listed organisation aligned product by product.
	 */
	private void bearbeitenExport(StringBuilder protocolSB, List<TXKKPRODLISTEntryType> akList)
			throws PVLightException {
		long pvOrgId = cache.getPvOrgId().intValue();
		removeIfOrgIdNotInExport(protocolSB, akList, pvOrgId);
		updateProduktAkzeptanzKoseKonfiguration(protocolSB, akList, pvOrgId);
	}

	/**
	 * For each accepting organisation in the export, compares its own products (those of pvOrgId)
	 * with the valid local entries. If the export lists all products and the local state is not
	 * already a single all-products entry, one is added and that organisation is done. Otherwise,
	 * matched local entries are taken out of the set, unmatched export products are added, and
	 * whatever remains in the set is deleted remotely. Example: local {3, 5}, export {5, 8}: 5 is
	 * kept, 8 added, 3 deleted.
	 */
	private void updateProduktAkzeptanzKoseKonfiguration(StringBuilder protocolSB, List<TXKKPRODLISTEntryType> akList,
			long pvOrgId) throws PVLightException {
		for (TXKKPRODLISTEntryType akk : akList) {
			Set<KoseKonfiguration> pvKoseKonfigurations = koseKonfigurationService
					.findGueltigByPvOrgIdAnOrgAkzeptID(pvOrgId, akk.getOrgAkzeptanzKandidat());
			if (hasAllProdukts(pvOrgId, akk)) {
				if (!hasAllProdukts(pvKoseKonfigurations)) {
					EFMProduktIDType produktIDType = new EFMProduktIDType();
					produktIDType.setOrganisationID(pvOrgId);
					addProduktToKoseKonfiguration(protocolSB, akk.getOrgAkzeptanzKandidat(), produktIDType);
				}
				continue;
			}

			// Products of other organisations in the entry are ignored. A local all-products entry
			// never matches a single product, so it stays in the set and is deleted at the end.
			Set<EFMProduktIDType> ownProdukts = filterOwnProdukts(pvOrgId, akk);
			for (EFMProduktIDType produktIDType : ownProdukts) {
				if (!deleteIfHasProduktInKoseKonfiguration(pvKoseKonfigurations, produktIDType)) {
					addProduktToKoseKonfiguration(protocolSB, akk.getOrgAkzeptanzKandidat(), copyProdukt(produktIDType));
				}
			}
			for (KoseKonfiguration kkToDelete : pvKoseKonfigurations) {
				deleteFromAkzeptantKoseKonfiguration(protocolSB, kkToDelete);
			}
		}
	}

	/**
	 * True only for exactly one entry with a null product number: {null} gives true, while {null,
	 * 4} and the empty set give false.
	 */
	private boolean hasAllProdukts(Set<KoseKonfiguration> pvKoseKonfigurations) {
		return pvKoseKonfigurations.size() == 1
				&& pvKoseKonfigurations.iterator().next().getProduktId().getProduktNummer() == null;
	}

	/**
	 * Only the organisation ID and product number are carried over into the new object passed to
	 * koseKonfigurationAdd.
	 */
	private EFMProduktIDType copyProdukt(EFMProduktIDType src) {
		EFMProduktIDType target = new EFMProduktIDType();
		target.setOrganisationID(src.getOrganisationID());
		target.setProduktNummer(src.getProduktNummer());
		return target;
	}

	/**
	 * Creates an entry starting now and sends it through koseKonfigurationAdd. A TXAType response
	 * is logged as a failure with its TransAblehnungGrund; any other response counts as success. A
	 * null product number switches the text to all products. A PVLightException is caught and only
	 * recorded, so the import goes on with the next product.
	 */
	private void addProduktToKoseKonfiguration(StringBuilder protocolSB, long orgAkzeptanzKandidat,
			EFMProduktIDType produktIDType) throws PVLightException {
		try {
			KoseKonfiguration kk = new KoseKonfiguration();
			kk.setGueltigkeitsBegin(Calendar.getInstance());
			kk.setOrganisationID(orgAkzeptanzKandidat);
			kk.setProduktId(produktIDType);

			TXRETType response = koseKonfigurationAdd(kk);
			if (response instanceof TXAType) {
				if (!(produktIDType.getProduktNummer() != null)) {
					LOGGER.warn("Das Hinzufügen aller Produkte zu einer akzeptierenden Organisation "
							+ orgAkzeptanzKandidat + " schlug fehl.");
					protocolSB.append("\nFehler: \nDas Hinzufügen aller Produkte  ");
					protocolSB.append(" zu akzeptierenden Organisation " + orgAkzeptanzKandidat + " schlug fehl.");
					protocolSB.append("\nTransAblehnungGrund: " + ((TXAType) response).getTransAblehnungGrund());
				} else {
					LOGGER.warn("Das Hinzufügen von Produkt " + produktIDType.getProduktNummer()
							+ " zu einer akzeptierenden Organisation " + orgAkzeptanzKandidat + " schlug fehl.");
					protocolSB.append("\nFehler: \nDas Hinzufügen von Produkt " + produktIDType.getProduktNummer());
					protocolSB.append(" zu akzeptierenden Organisation " + orgAkzeptanzKandidat + " schlug fehl.");
					protocolSB.append("\nTransAblehnungGrund: " + ((TXAType) response).getTransAblehnungGrund());
				}

			} else {
				if (produktIDType.getProduktNummer() != null) {
					LOGGER.debug("Das Hinzufügen von Produkt " + produktIDType.getProduktNummer()
							+ " zu einer akzeptierenden Organisation " + orgAkzeptanzKandidat + " war erfolgreich. ");
					protocolSB.append("\nDas Hinzufügen von Produkt " + produktIDType.getProduktNummer());
					protocolSB.append(" zu akzeptierenden Organisation " + orgAkzeptanzKandidat + " war erfolgreich. ");
				} else {
					LOGGER.debug("Das Hinzufügen aller Produkte zu einer akzeptierenden Organisation "
							+ orgAkzeptanzKandidat + " war erfolgreich. ");
					protocolSB.append("\nDas Hinzufügen aller Produkte  ");
					protocolSB.append(" zu akzeptierenden Organisation " + orgAkzeptanzKandidat + " war erfolgreich. ");
				}
			}
		} catch (PVLightException e) {
			protocolSB.append("\nFehler: \nDas Hinzufügen des Produkts " + produktIDType.getProduktNummer());
			protocolSB.append(" zu einer akzeptierenden Organisation " + orgAkzeptanzKandidat + " schlug fehl.");
			LOGGER.warn("Das Hinzufügen des Produkts " + produktIDType.getProduktNummer() + " schlug fehl."
					+ e.getMessage());
		}
	}

	/**
	 * Nothing is deleted in the database here. The first entry whose product number matches is
	 * removed from the given set and true is returned, which keeps that entry out of the caller's
	 * deletion loop.
	 */
	private boolean deleteIfHasProduktInKoseKonfiguration(Set<KoseKonfiguration> koseKonfigurations,
			EFMProduktIDType produktIDType) {
		Optional<KoseKonfiguration> opt = koseKonfigurations.stream()
				.filter(kk -> checkEqual(kk.getProduktId(), produktIDType)).findFirst();
		if (!opt.isPresent()) {
			// if first is not here, then any none
			return false;
		}
		koseKonfigurations.remove(opt.get());
		return true;
	}

	/**
	 * Keeps only the product IDs whose organisation ID equals pvOrgId and collects them into a
	 * Set.
	 */
	private Set<EFMProduktIDType> filterOwnProdukts(long pvOrgId, TXKKPRODLISTEntryType akk) {
		return akk.getProdProduktID().stream().filter(ept -> ept.getOrganisationID() == pvOrgId)
				.collect(Collectors.toSet());
	}

	/**
	 * True when any element matches by product number under checkEqual.
	 */
	private boolean hasProdukt(Collection<EFMProduktIDType> prodProduktID, EFMProduktIDType produktId) {
		return prodProduktID.stream().anyMatch(efmProduktIDType -> checkEqual(efmProduktIDType, produktId));
	}

	/**
	 * Compares product numbers only, not organisation IDs. A null number in the first argument
	 * gives false; the second argument's number must not be null, or longValue() throws. Example:
	 * (null, 5) gives false, (5, 5) gives true.
	 */
	private boolean checkEqual(EFMProduktIDType efmProduktIDType, EFMProduktIDType produktId) {
		return null != efmProduktIDType.getProduktNummer()
				&& (efmProduktIDType.getProduktNummer().longValue() == produktId.getProduktNummer().longValue());
	}

	/**
	 * The export grants all products when the own products are exactly one ID with a null product
	 * number.
	 */
	private boolean hasAllProdukts(long pvOrgId, TXKKPRODLISTEntryType akk) {
		Collection<EFMProduktIDType> ownProdukts = filterOwnProdukts(pvOrgId, akk);
		return ownProdukts.size() == 1 && ownProdukts.iterator().next().getProduktNummer() == null;
	}

	/**
	 * Wenn die AkzeptantOrgID am PV auch in der Exportliste vorkommt, dann
	 * NICHTS tun. Wenn die AkzeptantOrgID am PV nicht in der Exportliste
	 * vorkommt, dann AkzeptantOrgID komplett am PV löschen.
	 */
	private void removeIfOrgIdNotInExport(StringBuilder protocolSB, List<TXKKPRODLISTEntryType> akList, long pvOrgId)
			throws PVLightException {
		// Looks up every accepting organisation the PV has locally. For each one not listed in the
		// export, it deletes that organisation's valid entries one by one through KOSE. Example:
		// local {10, 20}, export lists 10 and 30: the entries of 20 are deleted here, while 30 is
		// handled later by the update step.
		Set<Long> akzOrgIds = koseKonfigurationService.findAllOrgAkzeptID(pvOrgId);
		for (Long akzOrgId : akzOrgIds) {
			if (!hasId(akList, akzOrgId.longValue())) {
				LOGGER.debug("OrgAkzeptanzKandidat id: " + akzOrgId + "war nicht im Exportliste gefunden ");
				Set<KoseKonfiguration> koseKonfigurations = koseKonfigurationService
						.findGueltigByPvOrgIdAnOrgAkzeptID(pvOrgId, akzOrgId);
				for (KoseKonfiguration kk : koseKonfigurations) {
					deleteFromAkzeptantKoseKonfiguration(protocolSB, kk);
				}
			}
		}
	}

	/**
	 * Reads the product number and org before the call so the texts can use them. A TXAType
	 * response is reported as a failure, including the
	 * FEHLER_CODE_PRODUKT_WAR_NICHT_IN_DER_ORG_AKZEPTANZLISTE case in which the local rows were
	 * already removed. A PVLightException is caught and written to the protocol with its message,
	 * so the import continues.
	 */
	private void deleteFromAkzeptantKoseKonfiguration(StringBuilder protocolSB, KoseKonfiguration kk) {
		Long produktNummer = kk.getProduktId().getProduktNummer();
		long orgAkzeptanzID = kk.getOrganisationID();
		try {
			TXRETType response = koseKonfigurationDeleteFromAkzeptant(kk);
			if (response instanceof TXAType) {
				if (produktNummer != null) {
					LOGGER.error("Das Entfernen des Produkts " + produktNummer + " von der Akzeptanzliste Organisation "
							+ orgAkzeptanzID + " schlug fehl.");
					protocolSB.append("\nFehler: \nDas Entfernen des Produkts " + produktNummer);
					protocolSB.append(" von der Akzeptanzliste  Organisation " + orgAkzeptanzID + " schlug fehl. ");
					protocolSB.append("\nTransAblehnungGrund: " + ((TXAType) response).getTransAblehnungGrund());
				} else {
					LOGGER.error("Das Entfernen alle Produkte von der Akzeptanzliste Organisation " + orgAkzeptanzID
							+ " schlug fehl.");
					protocolSB.append("\nFehler: \nDas Entfernen alle Produkte ");
					protocolSB.append(" von der Akzeptanzliste  Organisation " + orgAkzeptanzID + " schlug fehl. ");
					protocolSB.append("\nTransAblehnungGrund: " + ((TXAType) response).getTransAblehnungGrund());
				}
			} else {
				if (produktNummer != null) {
					LOGGER.debug("Das Produkt " + produktNummer + " von der Akzeptanzliste Organisation "
							+ orgAkzeptanzID + " wurde erfolgreich entfernt.");
					protocolSB.append("\nDas Produkt " + produktNummer + " von der Akzeptanzliste Organisation "
							+ orgAkzeptanzID + " wurde erfolgreich entfernt.");
				} else {
					LOGGER.debug("Das Entfernen alle Produkte von der Akzeptanzliste Organisation " + orgAkzeptanzID
							+ " war erfolgreich.");
					protocolSB
							.append("\nDas Entfernen alle Produkte von der Akzeptanzliste  Organisation "
									+ orgAkzeptanzID + " war erfolgreich. ");
				}
			}
		} catch (PVLightException e) {
			if (produktNummer != null) {
				LOGGER.error("Das Entfernen des Produkts " + produktNummer + " von der Akzeptanzliste Organisation "
						+ orgAkzeptanzID + " schlug fehl.");
				protocolSB.append("\nFehler: \nDas Entfernen des Produkts " + produktNummer);
				protocolSB.append(" von der Akzeptanzliste  Organisation " + orgAkzeptanzID + " schlug fehl. "
						+ e.getMessage());
			} else {
				LOGGER.error("Das Entfernen alle Produkte von der Akzeptanzliste Organisation " + orgAkzeptanzID
						+ " schlug fehl.");
				protocolSB.append("\nFehler: \nDas Entfernen alle Produkte ");
				protocolSB.append(" von der Akzeptanzliste  Organisation " + orgAkzeptanzID + " schlug fehl. "
						+ e.getMessage());
			}
		}
	}

	/**
	 * Sends TXKKDEA and, when it returns, deletes the matching local rows and adjusts TG1 through
	 * saveOnDelete. A failure whose fault info carries the
	 * FEHLER_CODE_PRODUKT_WAR_NICHT_IN_DER_ORG_AKZEPTANZLISTE reason still triggers the local
	 * delete and returns the fault. Any other failure is rethrown: unchanged if it is already a
	 * PVLightException, otherwise wrapped.
	 */
	public TXRETType koseKonfigurationDeleteFromAkzeptant(final KoseKonfiguration koseKonfiguration)
			throws PVLightException {
		try {
			long transEmpfaengerID = cache.getKoseOrgId().intValue();
			long transEmpfaengerRolle = cache.getKoseRolle().shortValue();

			TXKKDEAReqType txDEA = txFactory.createTxObjectForSend(TXKKDEAReqType.class, transEmpfaengerID,
					transEmpfaengerRolle, AfNames.TXKKDEA_SENDEN);

			long orgAkzeptanzID = koseKonfiguration.getOrganisationID();
			txDEA.setOrgAkzeptanzKandidat(orgAkzeptanzID);
			EFMProduktIDType efmProduktID = koseKonfiguration.getProduktId();
			txDEA.setProdProduktID(efmProduktID);
			TResponse<TXBType> sendAndSaveSyncTX = null;
			try {
				sendAndSaveSyncTX = wsClient.sendAndSaveSyncTX(txDEA);
				TXRETType txRet = (TXRETType) sendAndSaveSyncTX.getTxResponse();
				saveOnDelete(koseKonfiguration, orgAkzeptanzID, efmProduktID);
				return txRet;
			} catch (Throwable e) {
				// extractFaultInfo may yield null, which is checked before the reason is read.
				TXAType faultInfo = Utility.extractFaultInfo(e);
				if (faultInfo != null
						&& faultInfo.getTransAblehnungGrund() == FEHLER_CODE_PRODUKT_WAR_NICHT_IN_DER_ORG_AKZEPTANZLISTE) {
					saveOnDelete(koseKonfiguration, koseKonfiguration.getOrganisationID(), efmProduktID);
					return faultInfo;
				}
				throw e;
			}
		} catch (PVLightException e) {
			throw e;
		} catch (Throwable e) {
			throw new PVLightException(e);
		}
	}

	/**
	 * Deletes the org's rows for that product number, passing a null number straight to the DAO as
	 * koseKonfigurationAdd does. It then adjusts TG1 for the org, with the ID cast to int.
	 */
	private void saveOnDelete(final KoseKonfiguration koseKonfiguration, long orgAkzeptanzID, EFMProduktIDType produktId)
			throws Exception {
		int deletedRows = koseKonfigurationDao.deleteAlleProdukteByOrgIdAndProduktNummrt(orgAkzeptanzID,
				produktId.getProduktNummer());
		LOGGER.trace("Deleted rows: " + deletedRows);
		tg1Service.anpassungTG1KonfigurationByOrgAkzeptant((int) orgAkzeptanzID);
	}

	/**
	 * Linear scan over the export entries; returns true on the first accepting organisation ID
	 * equal to akzOrgId.
	 */
	private boolean hasId(List<TXKKPRODLISTEntryType> akList, long akzOrgId) {
		for (TXKKPRODLISTEntryType ak : akList) {
			if (ak.getOrgAkzeptanzKandidat() == akzOrgId) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Public and static, so it can be used without an instance. Unzipping and unmarshalling errors
	 * propagate as Exception, and the trace dump happens only when a logger is given.
	 */
	public static TXKKPRODLISTType unzipData(byte[] prodliste, Logger logger) throws Exception {
		TXKKPRODLISTType prodType = (TXKKPRODLISTType) UtilAllgemein.unzipAndUnmarshal(prodliste,
				TXKKPRODLISTType.class);
		if (logger != null) {
			logger.trace(prodType.toString());
		}
		return prodType;
	}
	
	/**
	 * Returns the still-zipped Daten bytes of the response; a null response throws.
	 */
	public static byte[] getDaten(TXKKPRODLISTRespType txResponse) {
		return txResponse.getDaten();
	}

}
