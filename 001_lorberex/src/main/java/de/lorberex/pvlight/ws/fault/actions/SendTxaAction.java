/*
 * Turns a web service fault that carries a TXA reference into a TXA rejection reply. execute only
 * wraps executeForSync in trace logging. executeForSync reads the Monitoring record from the
 * inbound ExchangeContext of the current message, builds a TXA through TXFactory, and stores a new
 * Fault wrapping the TXAMsg as the message's Exception content. If building the TXA fails, a
 * second attempt with reason -999 carries the first error. If that attempt also throws
 * PVLightException, the TXAMsg holds only the second error.
 */
package de.lorberex.pvlight.ws.fault.actions;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.MonitoringDao;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.dataaccess.model.WsFault;
import de.lorberex.pvlight.exceptions.PvLightExceptionService;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.ws.action.allgemein.TXASenden;
import de.lorberex.services.Executor;
import de.lorberex.util.TXFactory;
import de.lorberex.ws.context.ExchangeContext;
import de.lorberex.ws.context.ExchangeContextService;
import de.lorberex.ws.context.MessageDirection;

import java.util.ArrayList;
import java.util.List;

import org.apache.cxf.interceptor.Fault;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

import vdv.ka.ion._2.TXAType;
import vdv.ka.pv._2.TXAMsg;

@Component("sendTxaAction")
public class SendTxaAction extends AbstractFaultAction {

    private static final Logger logger = LoggerFactory.getLogger(SendTxaAction.class);

    /**
     * Static, so every instance of this action shares one list; initActions adds TXASenden to it.
     */
    static final List<Class<? extends Action>> actionList = new ArrayList<Class<? extends Action>>();

    /**
     * Read and set by initActions so that TXASenden is added only once per class load.
     */
    private static boolean actionsInitialised = false;

    @Autowired
    private ExchangeContextService exchangeContextService;

    @Autowired
    private TXFactory txFactory;

    @Autowired
    @Qualifier(value = "executer_service")
    private Executor executorService;

    @Autowired
    PvLightExceptionService pvLightExceptionService;

    @Autowired
    MonitoringDao monitoringDAO;

    @Override
    public void execute() throws Fault {
        if(logger.isTraceEnabled()){
            logger.trace("Enter execute()");
        }

        executeForSync();

        if(logger.isTraceEnabled()){
            logger.trace("Leave execute()");
        }
    }

    private void executeForSync() throws Fault {
        WsFault wsFault = this.getWsFault();
        // Faults without a TXA reference leave the message unchanged.
        if (wsFault.getTxaVerweis() != null) {
            ExchangeContext exchangeContext = exchangeContextService.getExchangeContext(getMessage(),
                    MessageDirection.INBOUND);
            Monitoring monitoring = exchangeContext.get(ExchangeContext.ExchangeContextEnum.MONITORING, Monitoring.class);
            // Without a Monitoring record in the inbound context, nothing on the message is
            // replaced.
            if (monitoring != null) {
                TXAMsg txaMsg = null;
                try {
                    // The stored rejection reason is parsed as a base-10 long. A null or
                    // non-numeric value throws NumberFormatException, which the catch below turns
                    // into the fallback TXA.
                    TXAType txa = txFactory.createTXA(
                            monitoring,
                            Long.parseLong(monitoring.getTxABAblehnungsgrund(), 10),
                            0L);
                    txaMsg = new TXAMsg(wsFault.getTxaVerweis().getAblehnungsGrund(), txa, null);
                } catch (Exception e1) {
                    try {
                        // Fallback TXA with reason -999. The first exception's message becomes the
                        // text and the exception itself becomes the cause.
                        TXAType txa = txFactory.createTXA(
                                monitoring,
                                -999L);
                        txaMsg = new TXAMsg(e1.getMessage(), txa, e1);
                    } catch (PVLightException e) {
                        // Only PVLightException is caught here, giving a TXAMsg with empty text
                        // and no TXA.
                        txaMsg = new TXAMsg("", null, e);
                    }
                }
                if (txaMsg != null) {
                    // Setting the Exception content replaces whatever exception the message held
                    // with a Fault wrapping the TXAMsg.
                    getMessage().setContent(Exception.class, new Fault(txaMsg));
                }
            }
        }
    }

    private void initActions() {
        if (actionsInitialised)
            return;
        actionList.add(TXASenden.class);
        actionsInitialised = true;
    }

    private void executeMonitoring(Monitoring monitoring) {
        // Wraps the record and this action in a callback and hands it to the injected executor
        // service.
        SendTxaAsyncCallback sendTxaAsyncCallback = new SendTxaAsyncCallback();
        sendTxaAsyncCallback.setMonitoring(monitoring);
        sendTxaAsyncCallback.setSendTxaAction(this);
        executorService.execute(sendTxaAsyncCallback);
    }
}
