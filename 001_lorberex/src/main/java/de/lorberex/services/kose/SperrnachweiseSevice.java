/*
 * Takes a list response for blocking proofs, cuts its compressed proofs payload out, unzips and
 * unmarshals it, and reports the entry count through the message service. Each entry that is not a
 * TXNLAPPType gets its own monitoring record, linked to the caller's monitoring and given an
 * Anwendungsfall from the factory. The record is saved, then handed to a processor bean that is
 * passed to the executor.
 */
package de.lorberex.services.kose;

import de.lorberex.jaws.service.MessageService;
import de.lorberex.pvlight.dataaccess.dao.MonitoringDao;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.schema.ITPBase;
import de.lorberex.pvlight.share.service.SingeltonApplicationContextLocator;
import de.lorberex.pvlight.share.util.JSONUtil;
import de.lorberex.pvlight.share.util.UtilAllgemein;
import de.lorberex.pvlight.ws.anwendungfaelle.AfFactory;
import de.lorberex.services.Executor;
import de.lorberex.services.impl.AnwendungsfallProcessor;

import java.io.Serializable;
import java.util.GregorianCalendar;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

import vdv.ka.ion._2.IONTXHEADERType;
import vdv.ka.ion._2.TXBASEType;
import vdv.ka.kose._2.TXSNAWListRespType;
import vdv.ka.kose._2.TXSNAWNLDATAType;
import vdv.ka.kose.attachments._2.TXNLAPPType;
import vdv.ka.kose.attachments._2.TXNLBERType;
import vdv.ka.kose.attachments._2.TXSNAWListRespNLType;

@Service
public class SperrnachweiseSevice {
    private static final Logger logger = LoggerFactory.getLogger(SperrnachweiseSevice.class);

    @Autowired
    private MonitoringDao monitoringDAO;

    @Autowired
    private MessageService meldung;

    @Autowired
    @Qualifier("afFactory")
    private AfFactory afFactory;

    /**
     * Runs one AnwendungsfallProcessor per saved proof.
     */
    @Autowired
    @Qualifier("executer_service")
    private Executor sperrExecuterService;

    /**
     * Liste der Sperrnachweise dekodieren, speichern und zur Bearbeitung an
     * einen weiteren Thread geben.
     *
     * @param m
     * @param txSnawListResp
     * @throws Exception
     */
    public void sperrnachweiseBearbeiten(Monitoring m, TXSNAWListRespType txSnawListResp) throws Exception {
        try {
            // 1. Nachweise aus txSnawListResp herausschneiden
            TXSNAWNLDATAType nachweise = txSnawListResp.getNachweise();
            // Clears the payload on the caller's response object, so it no longer carries the
            // compressed data after this call.
            txSnawListResp.setNachweise(null);

            // 2. Nachweise entpacken und parsen
            TXSNAWListRespNLType txsnawList = null;
            // A missing payload makes this line throw, and the catch below logs and rethrows the
            // exception.
            txsnawList = (TXSNAWListRespNLType) UtilAllgemein.unzipAndUnmarshal(nachweise.getDaten(),
                    TXSNAWListRespNLType.class);
            logger.trace(txsnawList.toString());

            // 3. Alle TXNLBERtypes nehmen (Sperrnachweis)
            List<Serializable> txnlappOrTxnlber = txsnawList.getTxnlappOrTxnlber();

            // The reference is the parent monitoring's id as text, or null when no parent is
            // given.
            meldung.message(295, m != null ? "" + m.getId() : null,
                    "Anzahl Sperrnachweise: " + txnlappOrTxnlber.size());

            // 4. Jeden einzelnen Sperrnachweis behandeln
            for (Serializable txObjekt : txnlappOrTxnlber) {
                if (txObjekt instanceof TXNLAPPType) {
                } else {
                    // Any element that is not a TXNLAPPType is cast and handled as a blocking
                    // proof.
                    TXNLBERType txnlber = ((TXNLBERType) txObjekt);
                    /** 4.1 Initiiere Monitoring Objekt! */
                    TXBASEType baseType = txSnawListResp.ermitteleBaseType();
                    logger.info("" + baseType);

                    Monitoring monitoring = this.createMonitoring(txnlber, baseType);
                    monitoring.setTxABTransaktionsID(m);
                    monitoring.setAnwendungsfall(afFactory.createAnwendungsfall(txnlber));
                    // The saved instance returned by the DAO replaces the local one, so the
                    // processor works on the persisted record.
                    monitoring = monitoringDAO.save(monitoring);

                    // A processor is looked up from the application context for each entry, then
                    // given its monitoring before it is submitted.
                    AnwendungsfallProcessor anwendungsfallProcessor = SingeltonApplicationContextLocator.getInstance()
                            .getBean(AnwendungsfallProcessor.SERVICENAME, AnwendungsfallProcessor.class);
                    anwendungsfallProcessor.setMonitoring(monitoring);

                    sperrExecuterService.execute(anwendungsfallProcessor);

                }
            }
        } catch (Exception e)

        {
            // Logs and rethrows the same exception; proofs already saved and submitted before the
            // failure stay as they are.
            logger.error(e.getMessage(), e);
            throw e;
        }

    }

    /**
     * Attaches the response header to the proof before zipping it to JSON, so the stored request
     * includes that header.
     */
    private Monitoring createMonitoring(ITPBase transaction, TXBASEType txbaseType)

            throws Exception {
        Monitoring monitoring = Monitoring.newEmptyInstance();
        ((TXNLBERType) transaction).setTxBaseVonTXSNAWListResp(txbaseType);
        monitoring.setRequestJSONZip(JSONUtil.fromObject2JsonZip(transaction));
        monitoring.setTxBase(transaction);

        fillMonitoringWithBasics(monitoring, txbaseType.getTxbase());

        return monitoring;
    }

    /**
     * Copies time, type and ID from the header, marks the record as incoming, and sets receipt and
     * change time to now, with fixed initial check status 2 and level 0.
     */
    private void fillMonitoringWithBasics(Monitoring monitoring, IONTXHEADERType txbase) {
        monitoring.setTransTransaktionsZeitpunkt(txbase.getTransTransaktionsZeitpunkt());
        monitoring.setRichtung(Monitoring.Richtung.EIN);
        monitoring.setEmpfangsZeit(new GregorianCalendar());
        monitoring.setAenderungsZeit(new GregorianCalendar());

        monitoring.setTransTransaktionsTyp(txbase.getTransTransaktionsTyp());
        monitoring.setTransTransaktionID(txbase.getTransTransaktionID());
        monitoring.setPruefungsstatus(2);
        monitoring.setPruefungslevel(0);
    }

}
