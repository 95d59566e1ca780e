/*
 * Sends a prepared transaction message through a web service client and records the response on a
 * Monitoring record, then persists that record and reports the outcome to an optional follow-up
 * callback. execute calls reqTX first and falls back to reqTXSync when that call throws a
 * ClassCastException, storing either response and its zipped JSON on the monitoring object it
 * returns. onSuccess sets the status and saves or merges the record, and onFailure marks the
 * monitoring closed and hands the error to the exception service. The message, monitoring and
 * client setters must all be called before execute, which dereferences all three.
 */
package de.lorberex.pvlight.executor;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.KAOrganisationDao;
import de.lorberex.pvlight.dataaccess.dao.MonitoringDao;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.exceptions.PvLightExceptionService;
import de.lorberex.pvlight.schema.ITPBase;
import de.lorberex.pvlight.share.AsyncCallback;
import de.lorberex.pvlight.share.PruefungsStatusMonitoring;
import de.lorberex.pvlight.share.SimpleAsyncCallBack;
import de.lorberex.pvlight.share.annotations.Callback;
import de.lorberex.pvlight.share.util.JSONUtil;
import de.lorberex.pvlight.ws.client.WSClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.common._2.VXMessageType;

@Callback
public class MessageSendAsyncCallback<T extends ITPBase>
extends AsyncCallback<Monitoring> {

    private static Logger log =
            LoggerFactory.getLogger(MessageSendAsyncCallback.class);

    @Autowired
    private MonitoringDao monitoringDAO;

    private WSClient<?> wsClient;

    @Autowired
    private PvLightExceptionService exceptionService;

    /**
     * Request passed unchanged to both web service calls in execute.
     */
    private T txMessage;

    /**
     * Filled in and returned by execute; onFailure also marks this field closed, so it must be set
     * before either runs.
     */
    private Monitoring monitoring;

    /**
     * Optional follow-up callback; when null, success and failure are not forwarded.
     */
    private SimpleAsyncCallBack<Monitoring> asyncCallback;

    @SuppressWarnings("unused")
    @Autowired
    private KAOrganisationDao kaOrganisationDao;

    public void setTxMessage(T txMessage) {
        this.txMessage = txMessage;
    }

    public void setMonitoring(Monitoring mon) {
        this.monitoring = mon;
    }

    /**
     * @param wsClient the client to set
     */
    public void setWsClient(WSClient<?> wsClient) {
        this.wsClient = wsClient;
    }

    public void setAsyncCallback(SimpleAsyncCallBack<Monitoring> asyncCallback) {
        this.asyncCallback = asyncCallback;
    }

    public void init() {
        // nothing to init
    }

    public void onFailure(PVLightException e) {
        // Marked closed before forwarding, so the follow-up callback and the exception service
        // both see the closed state.
        monitoring.setAbgeschlossen(true);
        if (asyncCallback != null) {
            asyncCallback.onFailure(e);
        }
        exceptionService.handleException(e, monitoring);
    }

    @Override
    public void onSuccess(Monitoring result) {
        try {
            // Stores the enum's ordinal as an int, so reordering the PruefungsStatusMonitoring
            // constants changes the value written.
            result.setPruefungsstatus(PruefungsStatusMonitoring.Monitoring.ordinal());
            // A null id means the record has never been saved, so it is saved; otherwise it is
            // merged. The DAO's return value replaces result, so the follow-up callback receives
            // the instance the DAO hands back.
            if (result.getId() == null) {
                result = monitoringDAO.save(result);
            } else {
                if (monitoringDAO != null) {
                    result = monitoringDAO.merge(result);
                }
            }
            if (asyncCallback != null) {
                asyncCallback.onSuccess(result);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            onFailure(new PVLightException(e));
        }
        log.trace("The TXA-Message was sent successfully");
    }

    public VXMessageType webServiceCallImpl(T tx) throws Exception {
        VXMessageType result = wsClient.reqTX(tx);
        return result;
    }

    public ITPBase webServiceCallImpl2(T tx) throws Exception {
        ITPBase result = wsClient.reqTXSync(tx);
        return result;
    }

    /**
     * Only a ClassCastException triggers the second call, which sends the same txMessage again
     * through reqTXSync; any other exception leaves execute. Each path sets either vxMessage or
     * txBase, but not both.
     */
    @Override
    public Monitoring execute() throws Exception {
        // we do something different depending on the type of the response
        try {
            // if the result is VXMessageType -> just get the result
            // and create a zipped JSON-String
            VXMessageType result = webServiceCallImpl(txMessage);
            monitoring.setVxMessage(result);
            monitoring.setResponseJSONZip(JSONUtil.fromObject2JsonZip(result));
        } catch (ClassCastException cex) {
            // the response is no VXMessageType -> send synchronously and keep it as ITPBase
            ITPBase result = webServiceCallImpl2(txMessage);
            monitoring.setTxBase(result);
            monitoring.setResponseJSONZip(JSONUtil.fromObject2JsonZip(result));
        }
        // The response string will be part of the monitoring-contact
        return monitoring;
    }
}
