/*
 * Resends an earlier monitored transaction to a given receiver ID and role. resendTX loads the
 * stored Monitoring record and rebuilds the transaction from its zipped JSON request. It
 * readdresses the transaction, creates a new record linked to the old one, and sends it
 * asynchronously through MessageSendService; the success callback merges the new record as
 * finished. Service registration and deregistration transactions are not resent; they are redone
 * through WsControlService. For role 1 the client is chosen by getKVPWsClient, which reads the
 * instance field tx. That field must therefore be set by resendTX before the lookup runs.
 */
package de.lorberex.pvlight.ws.monitoring;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.MonitoringDao;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.exceptions.PvLightExceptionService;
import de.lorberex.pvlight.schema.ITPBase;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.PruefungsStatusMonitoring;
import de.lorberex.pvlight.share.SimpleAsyncCallBack;
import de.lorberex.pvlight.share.annotations.Aktion;
import de.lorberex.pvlight.share.service.rmi.WsControlService;
import de.lorberex.pvlight.share.util.JSONUtil;
import de.lorberex.pvlight.ws.client.WSClient;
import de.lorberex.services.AFCache;
import de.lorberex.services.MessageSendService;
import de.lorberex.services.MonitoringService;
import de.lorberex.services.ws.client.IClientFactory;
import de.lorberex.util.TXFactory;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.common._2.KommunikationsParterRolle;

@Aktion
public class TXErneutVersenden extends Action {

    private static Logger log = LoggerFactory.getLogger(TXErneutVersenden.class);

    @Autowired
    private AFCache cache;

    @Autowired
    private MonitoringService monitoringService;

    @Autowired
    private TXFactory txFactory;

    @Autowired
    private MonitoringDao monitoringDAO;

    @Autowired
    private PvLightExceptionService pvLightExceptionService;

    @Autowired
    private MessageSendService msgSendService;

    @Autowired
    private WsControlService wsContr;

    @Autowired
    private IClientFactory clientFactory;

    /**
     * The transaction rebuilt by the latest resendTX call; getKVPWsClient matches port methods
     * against its class.
     */
    private ITPBase tx;

    public void resendTX(Long id, Long kvpID, Long rolle) throws PVLightException {

        Monitoring mon = monitoringService.getById(id);

        // Any exception inside this try, including the PVLightException for a missing request,
        // ends in the outer catch and is rethrown wrapped in a new PVLightException.
        try {
            if (mon.getRequestJSONZip() != null) {

                // The request is attached to the old record so that createTX can build the
                // transaction from it.
                ITPBase itpBase = JSONUtil.fromZipToObject(mon.getRequestJSONZip());
                log.debug(id + " " + kvpID + " " + rolle);
                mon.setTxBase(itpBase);
                tx = txFactory.createTX(mon);
                // Receiver ID, role and timestamp are overwritten, so the copy goes to the new
                // receiver with a fresh time; fromValue maps the numeric role.
                tx.ermitteleBaseType().getTxbase().setTransEmpfaengerID(kvpID);
                tx.ermitteleBaseType().getTxbase().setTransEmpfaengerRolle(KommunikationsParterRolle.fromValue(rolle));
                tx.ermitteleBaseType().getTxbase().setTransTransaktionsZeitpunkt(Calendar.getInstance());

                Monitoring m = Monitoring.createNewMonitoringInstanceForSend(tx, false);
                // Links the new record to the original and clears the rejection reason, so it
                // starts as an open, unrejected send.
                m.setTxABTransaktionsID(mon);
                m.setTxABAblehnungsgrund(null);
                m.setAbgeschlossen(false);
                m.setAenderungsZeit(Calendar.getInstance());
                m.setTransTransaktionsZeitpunkt(Calendar.getInstance());
                m.setTxBase(tx);
                // Stores the zipped JSON of the new transaction, the same field resendTX reads, so
                // this record can itself be resent.
                m.setRequestJSONZip(JSONUtil.fromObject2JsonZip(m.getTxBase()));
                m.setPruefungsstatus(PruefungsStatusMonitoring.Monitoring.ordinal());

                // Names are compared ignoring case. For these two transactions the new record is
                // marked done but returned before save, so it is never persisted and nothing is
                // sent.
                if (mon.getTransactionName().equalsIgnoreCase("DiensteAnmelden")) {
                    wsContr.registerAtZvm();
                    m.setAbgeschlossen(true);
                    return;
                } else if (mon.getTransactionName().equalsIgnoreCase("DiensteAbmelden")) {
                    wsContr.unregisterAtZvm();
                    m.setAbgeschlossen(true);
                    return;
                } else {
                    monitoringDAO.save(m);
                }

                // Role 1 uses the reflective lookup over all KVP clients; any other role asks the
                // factory by role number with the standard transaction kind.
                WSClient<?> wsClient = (rolle.intValue() == 1) ? getKVPWsClient(clientFactory.getKVPWsClients())
                        : clientFactory.getWsClient(rolle.intValue(), IClientFactory.TxArt.STANDARD);

                msgSendService.sendTX(tx, m, new SimpleAsyncCallBack<Monitoring>() {

                    @Override
                    public void onSuccess(Monitoring result) {
                        // On success the original transaction name is copied onto the new record,
                        // which is marked completed and merged.
                        m.setTransactionName(mon.getTransactionName());
                        m.setAbgeschlossen(true);
                        monitoringDAO.merge(m);
                    }

                    @Override
                    public void onFailure(PVLightException e) {
                        // On failure the exception service receives the new record.
                        pvLightExceptionService.handleException(e, m);
                    }
                }, wsClient);
            } else {
                throw new PVLightException("requestJSONZip is NULL");
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new PVLightException(e);
        }
    }

    /**
     * Left empty; resendTX does all the work of this action.
     */
    public void execute() throws PVLightException, Exception {
    }

    public WSClient<?> getKVPWsClient(Collection<WSClient> wsClients) throws PVLightException {
        for (WSClient wsc : wsClients) {

            // Ports are initialised lazily with the current tx; clients whose port stays null are
            // skipped.
            if (wsc.getWsPort() == null)
                wsc.init(tx);
            if (wsc.getWsPort() == null)
                continue;
            Method[] methods = wsc.getWsPort().getClass().getMethods();
            for (Method method : methods) {
                Class<?>[] parameterType = method.getParameterTypes();
                for (Class<?> oneParameterType : parameterType) {
                    // Matching uses exact class equality, so a parameter typed as a supertype of
                    // tx does not match. The first client in iteration order that matches wins.
                    if (oneParameterType.equals(tx.getClass()))
                        return wsc;
                }
            }
        }
        throw new PVLightException("The object can not be sent because there is no WS-Client-method for the "
                + tx.getClass().getName() + "-object in the class " + this.getClass().getName() + ".");
    }
}
