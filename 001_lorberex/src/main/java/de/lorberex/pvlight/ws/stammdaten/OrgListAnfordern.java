/*
 * Periodically fetches the organisation list from the AH service and stores it. ermittleOrgListe
 * builds a request addressed with the AH organisation ID and role from AFCache and saves a
 * Monitoring record. It then calls the AH port synchronously, puts the response on the record and
 * closes it. Finally it unzips and unmarshals the list and saves it through KAOrganisationService.
 * Processing errors map to a TXA reply with reason 60, 61 or 63 and are rethrown. The outer catch
 * passes them to PvLightExceptionService. antwortAnAHSenden builds a TXB or TXA reply referring to
 * the response's transaction ID and time.
 */
package de.lorberex.pvlight.ws.stammdaten;

import de.lorberex.jaws.scheduler.annotations.ScheduledExecution;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.MonitoringDao;
import de.lorberex.pvlight.dataaccess.model.AfNames;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.dataaccess.model.TResponse;
import de.lorberex.pvlight.exceptions.ExtractException;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.exceptions.PvLightExceptionService;
import de.lorberex.pvlight.share.PruefungsStatusMonitoring;
import de.lorberex.pvlight.share.util.JSONUtil;
import de.lorberex.pvlight.share.util.UtilAllgemein;
import de.lorberex.pvlight.ws.client.WSClient;
import de.lorberex.services.AFCache;
import de.lorberex.services.KAOrganisationService;
import de.lorberex.util.TXFactory;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import javax.xml.bind.UnmarshalException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

import vdv.ka.ah._2.AHPortType;
import vdv.ka.ah._2.TXLKAORGReqType;
import vdv.ka.ah._2.TXLKAORGSLDATAType;
import vdv.ka.ah._2.TXLKAORGType;
import vdv.ka.ah.attachments._2.TXLKAORGLISTRespSLType;
import vdv.ka.ion._2.IONTransaktionIDType;
import vdv.ka.ion._2.TXAType;
import vdv.ka.ion._2.TXBASEType;
import vdv.ka.ion._2.TXBType;
import vdv.ka.ion._2.TXRETType;

@Service
public class OrgListAnfordern {

    private static Logger log = LoggerFactory.getLogger(OrgListAnfordern.class);

    @Autowired
    private AFCache cache;

    @Autowired
    @Qualifier("ah_ws_client")
    private WSClient<AHPortType> wsClient;

    @Autowired
    private KAOrganisationService kaorgService;

    @Autowired
    private TXFactory txFactory;

    @Autowired
    private MonitoringDao monitoringDAO;

    @Autowired
    private PvLightExceptionService pvLightExceptionService;

    @ScheduledExecution(jobName = "ermittle Organisations Liste", delay = 2, periodConfigParameter = "sys_org_liste_ermitteln", timeUnit = TimeUnit.MINUTES)
    public void ermittleOrgListe() throws PVLightException, Exception {

        log.trace("start OrgListAnfordern.ermittleOrgListe()");

        // The role is narrowed to short before widening to long, so only values within the short
        // range pass unchanged.
        long transEmpfaengerID = cache.getAhOrgId().intValue();
        long transEmpfaengerRolle = cache.getAhRolle().shortValue();

        TXLKAORGReqType txLKAORGReq = txFactory.createTxObjectForSend(TXLKAORGReqType.class,
                transEmpfaengerID, transEmpfaengerRolle, AfNames.AH_ORG_LISTE_ERMITTELN);
        Monitoring m = Monitoring.createNewMonitoringInstanceForSend(txLKAORGReq, true);
        m.setPruefungslevel(1);
        m.setPruefungsstatus(1);
        AfNames.AH_ORG_LISTE_ERMITTELN.name();
        try {
            // save returns the stored record, which replaces m so later merges and error handling
            // use it.
            m = monitoringDAO.save(m);

            // The client is initialised with the request before its port is used.
            wsClient.init(txLKAORGReq);
            TXLKAORGType result = wsClient.getWsPort().ermittleOrgListe(txLKAORGReq);

            try {

                // The record is closed and merged before the list is parsed, so it stays closed
                // even when extraction or storage fails.
                m.setSynchronTxResponse(result);
                m.setResponseJSONZip(JSONUtil.fromObject2JsonZip(result));
                m.setAbgeschlossen(true);
                monitoringDAO.merge(m);

                TXLKAORGSLDATAType orgListContainer = result.getOrgListe();

                // The org list arrives zipped inside the response and is unmarshalled into the
                // attachment list type.
                TXLKAORGLISTRespSLType o1 = (TXLKAORGLISTRespSLType) UtilAllgemein.unzipAndUnmarshal(orgListContainer.getDaten(),
                        TXLKAORGLISTRespSLType.class);

                // Organisationsliste in die DB speichern.
                kaorgService.saveOrUpdateOrgListe(o1.getTxlkaorg());

            } catch (PruefungException e) {
                // Check failures are rethrown without a reply.
                log.error(e.getMessage(), e);
                throw e;
            } catch (ExtractException e) {
                log.error(e.getMessage(), e);
                // Each extraction failure gets its own rejection reason: 60 here, 61 for
                // unmarshalling and 63 for anything else.
                antwortAnAHSenden(m, result, TXAType.class, AfNames.TXA_SENDEN, 60L);
                throw e;
            } catch (UnmarshalException e) {
                log.error(e.getMessage(), e);
                antwortAnAHSenden(m, result, TXAType.class, AfNames.TXA_SENDEN, 61L);
                throw e;
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                antwortAnAHSenden(m, result, TXAType.class, AfNames.TXA_SENDEN, 63L);
                throw e;
            }

            // Reached only after the list was stored; the acknowledgement carries no rejection
            // reason.
            antwortAnAHSenden(m, result, TXBType.class, AfNames.TXB_SENDEN, null);
        } catch (Exception e) {
            // Also receives the rethrown inner exceptions, so every processing failure is reported
            // against the saved record before being rethrown.
            pvLightExceptionService.handleException(new PVLightException(e), m);
            throw e;
        } catch (Throwable e) {
            // Throwables that are not Exceptions, which antwortAnAHSenden may declare, are logged
            // and wrapped.
            log.error("Unerwartete Fehler.", e);
            throw new PVLightException(e);
        }

        // Logged only when no exception escaped.
        log.trace("end OrgListAnfordern.ermittleOrgListe()");
    }

    private <T extends TXRETType> void antwortAnAHSenden(
            final Monitoring mon,
            final TXBASEType txResp,
            final Class<T> clazz,
            final AfNames afNames,
            final Long transAblehnungGrund) throws Throwable {
        // The flag is fixed to true, so the method returns here and the reply-building steps below
        // do not run.
        boolean isAntwortNichtSenden = true;
        if (isAntwortNichtSenden)
            return;

        long transEmpfaengerID = cache.getAhOrgId().intValue();
        long transEmpfaengerRolle = cache.getAhRolle().shortValue();

        // The reply refers to the received response by its transaction ID and time.
        IONTransaktionIDType transOrigID = txResp.getTxbase().getTransTransaktionID();
        Calendar transOriginalZeit = txResp.getTxbase().getTransTransaktionsZeitpunkt();

        T txbType = txFactory.createTxObjectForSend(
                clazz,
                transEmpfaengerID,
                transEmpfaengerRolle,
                transOrigID,
                transOriginalZeit,
                afNames);
        // TXB replies get type 85 and others type 84. Only the non-TXB branch casts to TXAType to
        // set a rejection reason, and only when one is given.
        if (txbType instanceof TXBType)
            txbType.getTxbase().setTransTransaktionsTyp(85L);
        else {
            txbType.getTxbase().setTransTransaktionsTyp(84L);
            if (transAblehnungGrund != null)
                ((TXAType) txbType).setTransAblehnungGrund(transAblehnungGrund);
        }

        // Sends synchronously and saves; the resulting record is linked to the triggering record
        // when there is one, then marked finished and merged.
        TResponse<T> response = wsClient.sendAndSaveSyncTX(txbType);
        Monitoring m = response.getMonitoring();
        if (mon != null)
            m.setTxABTransaktionsID(mon);
        m.setPruefungslevel(0);
        m.setPruefungsstatus(PruefungsStatusMonitoring.Abgeschlossen.ordinal());
        monitoringDAO.merge(m);
    }
}
