/*
 * Builds a rejection message of type TXA for the current incoming record and sends it over a
 * web-service client. The rejection reason stored on the incoming record is parsed as a decimal
 * number and passed to TXFactory, then a new outgoing Monitoring record is derived from the
 * incoming one, linked back to it, stamped with the current time and outgoing direction, and given
 * the TXA as zipped JSON. MessageSendService then sends the TXA with that record through the
 * client from getWsClient, which is the KVP client unless a subclass overrides it.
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

import vdv.ka.ion._2.TXAType;

@Aktion
public class TXASenden extends SubAction {
    private static Logger log = LoggerFactory.getLogger(TXASenden.class);

    @Autowired
    private MessageSendService msgSendService;

    @Autowired
    private TXFactory txFactory;

    @Override
    public void execute() throws PVLightException, Exception {
        /*
         * TXA mit dem Ablehnungsgrund aus dem Monitoring-Datensatz erzeugen
         */
        TXAType txa = txFactory.createTXA(monitoring,
                Long.parseLong(monitoring.getTxABAblehnungsgrund(), 10),
                Long.valueOf(0));

        Monitoring m = Monitoring.createNewSendInstanceFromMonitoring(
                monitoring, txa);
        log.trace("start TXASenden.execute(), transaktionID:"
                + txa.getTxbase().getTransTransaktionID()
                .getTransSequenznummer());
        // The outgoing record starts from the incoming one, so inherited values such as the
        // transaction type and error code are cleared and the link to the incoming record is set
        // explicitly.
        m.setTransTransaktionsTyp(null);
        m.setTransTransaktionsZeitpunkt(Calendar.getInstance());
        m.setRichtung(Monitoring.Richtung.AUS);
        m.setTxABTransaktionsID(monitoring);
        m.setTxABAblehnungsgrund(monitoring.getTxABAblehnungsgrund());
        m.setFehlercode(null);
        m.setAbgeschlossen(false);
        m.setAenderungsZeit(Calendar.getInstance());
        m.setTxBase(txa);
        m.setRequestJSONZip(JSONUtil.fromObject2JsonZip(txa));
        // Stores the enum ordinal, so the saved value changes if the constants of
        // PruefungsStatusMonitoring are reordered.
        m.setPruefungsstatus(PruefungsStatusMonitoring.Monitoring.ordinal());

        msgSendService.sendTX(txa, m, getWsClient());

        log.trace("end TXASenden.execute()");
    }

    @Override
    public WSClient<?> getWsClient() {
        return kvpWsClient;
    }

    /**
     * Accessors let callers replace the injected send service.
     */
    public MessageSendService getMsgSendService() {
        return msgSendService;
    }

    public void setMsgSendService(MessageSendService msgSendService) {
        this.msgSendService = msgSendService;
    }
}
