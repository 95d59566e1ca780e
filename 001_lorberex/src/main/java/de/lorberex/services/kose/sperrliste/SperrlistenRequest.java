package de.lorberex.services.kose.sperrliste;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.MonitoringDao;
import de.lorberex.pvlight.dataaccess.model.AfNames;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.dataaccess.model.TResponse;
import de.lorberex.pvlight.exceptions.ExtractException;
import de.lorberex.pvlight.schema.Sperrliste;
import de.lorberex.pvlight.schema.TXSLType;
import de.lorberex.pvlight.schema.TxBaseResp;
import de.lorberex.pvlight.schema.TxSLAttachment;
import de.lorberex.pvlight.schema.TxSLRespType;
import de.lorberex.pvlight.share.Anwendungsfall;
import de.lorberex.pvlight.share.PruefungsStatusMonitoring;
import de.lorberex.pvlight.share.service.SingeltonApplicationContextLocator;
import de.lorberex.pvlight.share.sperrwesen.sperrliste.SperrlistenRequestType;
import de.lorberex.pvlight.share.util.UtilAllgemein;
import de.lorberex.pvlight.ws.anwendungfaelle.AfFactory;
import de.lorberex.pvlight.ws.client.WSClient;
import de.lorberex.services.AFCache;
import de.lorberex.services.Executor;
import de.lorberex.services.impl.AnwendungsfallProcessorXMonitoring;
import de.lorberex.services.kose.KoseKommunikationService;
import de.lorberex.util.TXFactory;

import java.io.IOException;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;

import javax.xml.bind.JAXBException;
import javax.xml.bind.UnmarshalException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

import vdv.ka.ion._2.IONTXHEADERType;
import vdv.ka.ion._2.IONTransaktionIDType;
import vdv.ka.ion._2.TXAType;
import vdv.ka.ion._2.TXBASEType;
import vdv.ka.ion._2.TXBType;
import vdv.ka.ion._2.TXRETType;
import vdv.ka.kose._2.KosePortType;

/**
 * Requests a blocking list from KoSE, unpacks the zipped attachment, hands every entry to its own
 * Anwendungsfall and answers KoSE with TXB on success or TXA with a reason code on failure.
 * Subclasses fix the four types and supply the main list, the entries and the Anwendungsfall.
 */
@Service
/**
 * @param <S>
 *            eine Ableitung von {@link TXBASEType} und
 *            {@link TxSLRespType}
 * @param <T>
 *            eine Ableitung von {@link TXBASEType}
 * @param <I>
 *            ein spezieller TX_SL_Type wie z.B. {@link TXSLType},
 *            {@link TXSLORGType}
 * @param <A>
 *            ein Attachment Type wie z.B. {@link TxSLAttachment},
 *            {@link TXSLSamRespSLType}
 */
public abstract class SperrlistenRequest<S extends TXBASEType & TxSLRespType, T extends TXBASEType, I extends TxBaseResp & TXSLType, A extends TxSLAttachment>
        extends KoseKommunikationService<T, S>
        implements SperrlistenRequestType<S> {

    /**
     * SerialVersionUID fuer eindeutige Klassendarstellung.
     *
     */
    private static final long serialVersionUID = 7984829042310003137L;

    /**
     * Logger fuer diese Klasse.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(SperrlistenRequest.class);

    /**
     * Ein Fabrik-Objekt, um Anwendungsfalls-Instanzen fuer beliebige
     * Transaktionen zu erzeugen.
     */
    @Autowired
    @Qualifier("afFactory")
    private AfFactory afFactory;

    /**
     * Ein automatisch ermitteltes DAO fuer die Tabelle {@link Monitoring}.
     */
    @Autowired
    private MonitoringDao monitoringDao;

    /**
     * Ein automatisch ermittelter Sperrlisten-Executor fuer die Verarbeitung
     * der TXSL-Attachments.
     */
    @Autowired
    @Qualifier("executer_service")
    private Executor sperrExecuterService;
    /**
     * Type erasure hides A at runtime, so unzipData needs this class to unmarshal the unzipped
     * data.
     */
    private final Class<A> responseSLTypeClazz;

    /**
     * Instanziiert das TX-Sperrlistenobjekt inkl.
     * {@link KoseKommunikationService}.
     *
     * @param serviceMethodName
     *            der serviceMethodName fuer den WSClient
     * @param factoryMethodName
     *            der factoryMethodName fuer den {@link TXFactory}
     * @param requestTypeClazz
     *            die Klasse der Request-Instanz
     * @param transationsDisplayName
     *            der Anzeigename der Transaktion
     * @param responseSLTypeClazz
     *            die Klasse des entpackten Sperrlisten-Attachments
     */
    SperrlistenRequest(final String serviceMethodName,
            final String factoryMethodName, final Class<T> requestTypeClazz,
            final String transationsDisplayName, final Class<A> responseSLTypeClazz) {
        // Every subclass runs as SPERRLISTE_ANFORDERN; only the method names, request class and
        // display name differ.
        super(AfNames.SPERRLISTE_ANFORDERN,
                serviceMethodName, factoryMethodName, requestTypeClazz,
                transationsDisplayName);
        this.responseSLTypeClazz = responseSLTypeClazz;
    }

    /*
     * (non-Javadoc)
     *
     * @see de.lorberex.pvlight.share.sperrwesen.sperrliste.SperrlistenRequestType#
     * requestSperrliste()
     */
    @Override
    public S requestSperrliste() throws PVLightException {
        // Every failure, including one from request() itself, leaves as PVLightException. If
        // request() fails, no response exists, so no TXA is sent.
        try {
            final S txSListResp = request();
            try {
                // Exceptions from bearbeiten reach here unchanged, so their type selects the
                // rejection reason below.
                bearbeiten(m, txSListResp);
            } catch (final ExtractException e) {
                // The specific catches must stay ahead of Exception. Extract errors answer 60,
                // unmarshal errors 61, everything else 63.
                LOGGER.error(e.getMessage(), e);
                antwortAnKoseSenden(m, txSListResp, TXAType.class,
                        AfNames.TXA_SENDEN, 60L);
                throw e;
            } catch (final UnmarshalException e) {
                LOGGER.error(e.getMessage(), e);
                antwortAnKoseSenden(m, txSListResp, TXAType.class,
                        AfNames.TXA_SENDEN, 61L);
                throw e;
            } catch (final Exception e) {
                LOGGER.error(e.getMessage(), e);
                antwortAnKoseSenden(m, txSListResp, TXAType.class,
                        AfNames.TXA_SENDEN, 63L);
                throw e;
            }
            // TXB goes out only after bearbeiten returned normally. If sending it fails, the outer
            // catch handles that and no TXA follows.
            antwortAnKoseSenden(m, txSListResp, TXBType.class,
                    AfNames.TXB_SENDEN, null);
            return txSListResp;
        } catch (final Throwable e) {
            LOGGER.error("Unerwartete Fehler.", e);
            throw new PVLightException(e);
        }

    }

    /**
     * Versendet eine Antwort (entweder erfolgreich TXB oder fehlgeschlagen
     * TXA mit Ablehnungsgrund 60, 61, 63) an KoSE.
     *
     * @param mon
     *            Monitoring
     * @param txResp
     *            TXB-Response
     * @param clazz
     *            Response Klasse
     * @param afNames
     *            Anwendungsfall
     * @param transAblehnungGrund
     *            Ablehnungsgrund
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws Throwable
     */
    private <T extends TXRETType> void antwortAnKoseSenden(final Monitoring mon,
            final TXBASEType txResp, final Class<T> clazz, final AfNames afNames,
            final Long transAblehnungGrund)
                    throws InstantiationException,
                    IllegalAccessException, Throwable {
        // Narrowed to int and short and then widened, so only values inside those ranges pass
        // through unchanged.
        final long transEmpfaengerID = getCache().getKoseOrgId().intValue();
        final long transEmpfaengerRolle = getCache().getKoseRolle().shortValue();
        // The answer points back at the received response through its transaction ID and
        // timestamp.
        final IONTransaktionIDType transOrigID = txResp.getTxbase().getTransTransaktionID();
        final Calendar transOriginalZeit = txResp.getTxbase()
                .getTransTransaktionsZeitpunkt();
        final T txbType = this.txFactory.createTxObjectForSend(clazz,
                transEmpfaengerID, transEmpfaengerRolle, transOrigID,
                transOriginalZeit, afNames);
        // A reason is set only on TXA. TXB calls pass null, and a reason given with TXB would be
        // ignored.
        if (transAblehnungGrund != null && txbType instanceof TXAType) {
            ((TXAType) txbType).setTransAblehnungGrund(transAblehnungGrund);
        }
        final TResponse<T> response =
                getWsClient().sendAndSaveSyncTX(txbType);
        // This is the monitoring of the answer just sent. It is linked to the requested
        // transaction only when mon is not null.
        final Monitoring m = response.getMonitoring();
        if (mon != null) {
            m.setTxABTransaktionsID(mon);
        }
        // The answer needs no further checks, so it is stored as finished at level 0. The enum
        // ordinal is persisted, so reordering PruefungsStatusMonitoring changes what stored rows
        // mean.
        m.setPruefungslevel(0);
        m.setPruefungsstatus(PruefungsStatusMonitoring.Abgeschlossen.ordinal());
        // Saves the level and status that were changed after sendAndSaveSyncTX returned.
        this.monitoringDao.merge(m);
    }

    /**
     * Bearbeitet eine empfangene Antwort.
     *
     * @param m
     *            das Monitoring der angefragten Transaktion
     * @param txSListResp
     *            das Response-Objekt, das die SL-Anfrage bearbeitet
     * @throws Exception
     *             falls ein Fehler beim Bearbeiten aufgetreten ist
     */
    protected void bearbeiten(final Monitoring m, final S txSListResp)
            throws Exception {
        // Unpacking runs before createHauptSperrliste, so unreadable data fails before the main
        // list is stored. The main list is stored before any entry is dispatched.
        try {
            // A response without a Sperrliste fails here with NullPointerException and is answered
            // with reason 63.
            final byte[] sperrliste = getData(txSListResp);
            final Collection<? extends I> txslappOrTxslber = determineSperrlisten(sperrliste);
            createHauptSperrliste(txSListResp);
            bearbeiteDetails(m, txSListResp, txslappOrTxslber);
        } catch (final Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw e;
        }
    }

    /**
     * Bearbeitet Details der Antwort.
     *
     * @param m
     *            das Monitoring der angefragten Transaktion
     * @param txSListResp
     *            das Response-Objekt, das die SL-Anfrage bearbeitet
     * @param txslappOrTxslber
     *            die Attachments aus dem Response-Objekt
     * @throws Exception
     *             falls ein Fehler beim Bearbeiten aufgetreten ist
     */
    protected void bearbeiteDetails(final Monitoring m, final S txSListResp,
            final Collection<? extends I> txslappOrTxslber)
                    throws Exception {
        // With no entries, nothing is dispatched and TXB is still sent.
        for (final I txObjekt : txslappOrTxslber) {
            // Both values must be set before the monitoring is built, because the header is read
            // back from txObjekt just below.
            txObjekt.setTxBaseVonTXResp(txSListResp.ermitteleBaseType());
            txObjekt.setSperrliste(txSListResp.getSperrliste());
            Monitoring monitoring;
            try {
                monitoring = Monitoring.createNewMonitoringInstanceForSend(
                        txObjekt, true);
            } catch (final Exception e) {
                throw e;
            }
            // Time and ID come from the response header, so all entries of one response share
            // them.
            fillMonitoringWithBasics(monitoring, txObjekt.getTxBaseVonTXResp()
                    .getTxbase());
            monitoring.setTxABTransaktionsID(m);
            monitoring.setTxBase(txObjekt);
            monitoring.setAnwendungsfall(getNewAfInstance(txObjekt));
            // The context is queried again for every entry, and each processor gets its own
            // monitoring.
            final AnwendungsfallProcessorXMonitoring anwendungsfallProcessor
                    = SingeltonApplicationContextLocator
                    .getInstance().getBean(
                            AnwendungsfallProcessorXMonitoring.class);
            anwendungsfallProcessor.setMonitoring(monitoring);
            anwendungsfallProcessor.setSaveMonitoring(false);
            this.sperrExecuterService.execute(anwendungsfallProcessor);
        }
    }

    /**
     * Erzeugt eine neue Hauptsperrliste, je nach Implementierung.
     *
     * @param txSListResp
     *            das SL-Response Objekt, das die SL-Anfrage bearbeitet
     * @throws Exception
     *             falls ein Fehler beim Bearbeiten aufgetreten ist
     *
     */
    protected abstract void createHauptSperrliste(S txSListResp)
            throws Exception;

    /**
     * Fuellt ein neues Monitoring-Objekt mit grundlegenden Daten, die allen
     * neuen <code>mon</code> gleich sind.
     *
     * @param monitoring
     *            das halbwegs gefuellte Monitoring-Objekt
     * @param txbase
     *            der Transaktions-Header der empfangenen Antwort
     */
    private static void fillMonitoringWithBasics(final Monitoring monitoring,
            final IONTXHEADERType txbase) {
        monitoring.setTransTransaktionsZeitpunkt(txbase
                .getTransTransaktionsZeitpunkt());
        // Entries count as incoming transactions, and receipt and change time are both set to the
        // current time.
        monitoring.setRichtung(Monitoring.Richtung.EIN);
        monitoring.setEmpfangsZeit(new GregorianCalendar());
        monitoring.setAenderungsZeit(new GregorianCalendar());
        monitoring.setTransTransaktionID(txbase.getTransTransaktionID());
        // Written as the raw value 2, unlike the enum ordinal used in antwortAnKoseSenden, so
        // reordering that enum leaves this value unchanged.
        monitoring.setPruefungsstatus(2);
        monitoring.setPruefungslevel(0);
    }

    /**
     * Liefert eine neue Anwendungsfall-Instanz des aktuellen Anwendungsfalls.
     *
     * @param txObjekt
     *            ein TX-Objekt, das der Anwendungsfall bearbeitet
     * @return den neuen Anwendungsfall
     */
    protected abstract Anwendungsfall<?> getNewAfInstance(I txObjekt);

    /**
     * Ermittelt und bearbeitet die Sperrlisten-interne Struktur.
     *
     * @param sperrliste
     *            als gezipptes Byte-Array, das entpackt und in das
     *            Attachment-Objekt umgewandelt werden muss
     * @return eine Collection der vom laufenden Parsing-/Marshalling-Mechanismus
     *         bearbeiteten Attachment-Objekte.
     * @throws IOException
     *             falls ein IOFehler auftritt
     * @throws JAXBException
     *             falls ein JAXBFehler auftritt
     * @throws Exception
     *             falls ein genereller Fehler auftritt
     */
    protected Collection<? extends I> determineSperrlisten(
            final byte[] sperrliste) throws
            IOException, JAXBException, Exception {
        // An UnmarshalException escaping from here becomes reason 61 in requestSperrliste.
        final A respSLType = unzipData(sperrliste);
        return collectNecessaryObjects(respSLType);
    }

    /**
     * Liest alle Sperrlisten-Attachments aus
     *
     * @param respSLType
     *            die Instanz der aktuellen SPerrliste
     *
     * @return die Attachments der aktuellen SPerrliste
     * @throws Exception
     *             falls das Einlesen der Attachments scheitert
     */
    protected abstract Collection<? extends I> collectNecessaryObjects(
            final A respSLType) throws Exception;

    /**
     * Entzippt <code>sperrliste</code>&nbsp;zu einer lesbaren Struktur.
     *
     * @param sperrliste
     *            gezippt als byte-Array
     * @return The respSLType
     * @throws IOException
     *             falls ein Fehler beim Entzipp-Vorgang auftritt
     * @throws JAXBException
     *             falls der Transformationsvorgang scheitert
     * @throws Exception
     */
    protected A unzipData(final byte[] sperrliste)
            throws IOException, JAXBException, Exception {
        A respSLType = null;
        // The cast is unchecked. The type actually produced depends on the class given to the
        // constructor.
        respSLType = (A) UtilAllgemein.unzipAndUnmarshal(sperrliste, getResponseSLTypeClazz());
        // A null result fails here with NullPointerException. toString runs even when trace
        // logging is off.
        LOGGER.trace(respSLType.toString());
        return respSLType;
    }

    /**
     * Liest die Zipped-Daten aus einer
     * {@link de.lorberex.pvlight.schema.Sperrliste}.
     *
     * @param txSListResp
     *            das Response-Objekt aus dem die
     *            {@link de.lorberex.pvlight.schema.Sperrliste} ausgelesen werden
     *            soll
     * @return das Daten-Byte-Array
     */
    protected byte[] getData(final S txSListResp) {
        final Sperrliste sperrliste = txSListResp.getSperrliste();
        return sperrliste.getDaten();
    }

    /**
     * @return cache
     */
    protected AFCache getCache() {
        return this.cache;
    }

    /**
     * @return wsClient
     */
    protected WSClient<KosePortType> getWsClient() {
        return this.wsClient;
    }

    /**
     * @return txFactory
     */
    protected TXFactory getTxFactory() {
        return this.txFactory;
    }

    /**
     * @return monitoringDao
     */
    protected MonitoringDao getMonitoringDao() {
        return this.monitoringDao;
    }

    /**
     * @return sperrExecuterService
     */
    protected Executor getSperrExecuterService() {
        return this.sperrExecuterService;
    }

    public Class<A> getResponseSLTypeClazz() {
        return responseSLTypeClazz;
    }

    protected AfFactory getAfFactory() {
        return afFactory;
    }
}
