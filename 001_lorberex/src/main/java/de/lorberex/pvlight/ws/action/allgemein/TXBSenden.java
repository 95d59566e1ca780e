/*
 * Base action that answers the current incoming record with a TXB message and sends it. The TXB is
 * built by TXFactory, then a new outgoing Monitoring record is derived from the incoming one,
 * linked to it, marked outgoing and not completed, with no rejection reason or error code and the
 * TXB stored as zipped JSON. MessageSendService sends both through the client returned by
 * getWsClient, which defaults to the KVP client and is replaced by subclasses that send elsewhere.
 */
package de.lorberex.pvlight.ws.action.allgemein;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.share.PruefungsStatusMonitoring;
import de.lorberex.pvlight.share.annotations.Aktion;
import de.lorberex.pvlight.share.util.JSONUtil;
import de.lorberex.pvlight.ws.action.SubAction;
import de.lorberex.pvlight.ws.client.WSClient;
import de.lorberex.services.MessageSendService;
import de.lorberex.util.TXFactory;

import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.ion._2.TXBType;

@Aktion
public abstract class TXBSenden extends SubAction {
    /**
     * The logger is named after DefaultTXBSenden, so log lines from every subclass appear under
     * that name.
     */
    private static Logger log = LoggerFactory.getLogger(DefaultTXBSenden.class);

    @Autowired
    private MessageSendService msgSendService;

    @Autowired
    private TXFactory txFactory;

    @Override
    public void execute() throws PVLightException, Exception {
        TXBType txb = txFactory.createTXB(monitoring, 0L);
        Monitoring m = Monitoring.createNewSendInstanceFromMonitoring(
                this.monitoring, txb);
        log.trace("start TXBSenden.execute(), transaktionID:"
                + txb.getTxbase().getTransTransaktionID()
                .getTransSequenznummer());
        // Values copied from the incoming record are reset so the outgoing record describes only
        // the TXB; a null rejection reason distinguishes it from a TXA record.
        m.setTransTransaktionsTyp(null);
        m.setTransTransaktionsZeitpunkt(Calendar.getInstance());
        m.setRichtung(Monitoring.Richtung.AUS);
        m.setFehlercode(null);
        m.setTxABTransaktionsID(monitoring);
        m.setTxABAblehnungsgrund(null);
        m.setAbgeschlossen(false);
        m.setAenderungsZeit(Calendar.getInstance());
        m.setTxBase(txb);
        m.setRequestJSONZip(JSONUtil.fromObject2JsonZip(txb));
        // Stores the enum ordinal, so reordering PruefungsStatusMonitoring changes the saved
        // value.
        m.setPruefungsstatus(PruefungsStatusMonitoring.Monitoring.ordinal());
        msgSendService.sendTX(txb, m, getWsClient());

        log.trace("end TXBSenden.execute()");
    }

    /**
     * Default target; subclasses override this to route the TXB to another service.
     */
    @Override
    public WSClient<?> getWsClient() {
        return kvpWsClient;
    }

    public MessageSendService getMsgSendService() {
        return msgSendService;
    }

    public void setMsgSendService(MessageSendService msgSendService) {
        this.msgSendService = msgSendService;
    }
}
