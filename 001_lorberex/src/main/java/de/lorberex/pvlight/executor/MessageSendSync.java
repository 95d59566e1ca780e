package de.lorberex.pvlight.executor;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.KAOrganisationDao;
import de.lorberex.pvlight.dataaccess.dao.MonitoringDao;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.exceptions.PvLightExceptionService;
import de.lorberex.pvlight.schema.ITPBase;
import de.lorberex.pvlight.share.PruefungsStatusMonitoring;
import de.lorberex.pvlight.share.SimpleAsyncCallBack;
import de.lorberex.pvlight.share.util.JSONUtil;
import de.lorberex.pvlight.ws.client.WSClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

import vdv.ka.common._2.VXMessageType;

/**
 * Sends a message synchronously via the WebService-Client.
 * If the message was sent successfully the monitoring-object will be saved.
 */
@Service("messageSendSync")
@Scope("prototype")
public class MessageSendSync<T extends ITPBase> {

    private static Logger log =
            LoggerFactory.getLogger(MessageSendSync.class);

    @Autowired
    private MonitoringDao monitoringDAO;

    private final WSClient<?> wsClient;

    @Autowired
    private PvLightExceptionService exceptionService;

    private final T txMessage;

    private final Monitoring mon;

    private SimpleAsyncCallBack<Monitoring> asyncCallback;

    @SuppressWarnings("unused")
	@Autowired
    private KAOrganisationDao kaOrganisationDao;

    public MessageSendSync(final T msg, final Monitoring mon, final WSClient<?> wsClient) {
        this.txMessage = msg;
        this.mon = mon;
        this.wsClient = wsClient;
    }

    /**
     * Konstruktor mit Callback Funktion
     * @param msg
     * @param mon
     * @param asyncCallback
     * @param wsClient
     */
    public MessageSendSync(final T msg,
                           final Monitoring mon,
                           final SimpleAsyncCallBack<Monitoring> asyncCallback,
                           final WSClient<?> wsClient) {
        this.txMessage = msg;
        this.mon = mon;
        this.asyncCallback = asyncCallback;
        this.wsClient = wsClient;
    }

    public void start() throws PVLightException {
        Monitoring result = null;
        try {
            log.debug("run execute()-method");
            result = execute();
        } catch (PVLightException e) {
            /*
             * if there was an exception thrown, we will throw this further
             */
            log.error("Error in execute-process of the class " + getClass().getSimpleName(), e);
            onFailure(e);
            return;
        } catch (Exception e) {
            log.error("Error in execute-process of the class " + getClass().getSimpleName(), e);
            onFailure(new PVLightException(e));
            return;
        }
        log.debug("run onSuccess-method with parm: {}", result);
        onSuccess(result);
    }

    public void onFailure(PVLightException e) throws PVLightException {
        mon.setAbgeschlossen(true);
        // Send the result to the signalization of an error
        if (asyncCallback != null) {
            asyncCallback.onFailure(e);
        }
        exceptionService.handleException(e, mon);
        throw e;
    }


    public void onSuccess(Monitoring result) throws PVLightException {
        try {
            result.setPruefungsstatus(PruefungsStatusMonitoring.Monitoring.ordinal());
            // Send the result to Monitoring-Dao -> update
            result = monitoringDAO.save(result);
            if (asyncCallback != null) {
                // Send the result to the signalization
                asyncCallback.onSuccess(result);
            }
        } catch (Exception e) {
            onFailure(new PVLightException(e));
        }
        log.trace("The TXA-Message was sent successfully");
    }

    public VXMessageType webServiceCallImpl(T tx) throws Exception {
        VXMessageType result = wsClient.reqTX(tx);
        return result;
    }

    public Monitoring execute() throws Exception {
        // if the result is VXMessageType -> just get the result
        // and create a zipped JSON-String
        VXMessageType result = webServiceCallImpl(txMessage);
        mon.setVxMessage(result);
        mon.setResponseJSONZip(JSONUtil.fromObject2JsonZip(result));
        // The response string will be part of the monitoring-contact
        return mon;
    }
}
