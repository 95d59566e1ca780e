/*
 * Processes a blocklist response whose attachment mixes TXSLAPPType and TXSLBERType entries, as a
 * specialisation of the generic SperrlistenRequest. Only the TXSLBERType entries are kept, and
 * each becomes an Anwendungsfall through the factory. One SperrlisteNM header row with listentyp
 * Gesamtsperrliste is saved per response. Before the superclass handles the details, the
 * SperrlisteNMGesamt table is emptied and refilled from the kept entries, so afterwards it holds
 * exactly that response's entries. Both repositories are injected by Spring.
 */
package de.lorberex.services.kose.sperrliste;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.repository.ISperrlistenNMGesamtRepository;
import de.lorberex.pvlight.dataaccess.dao.repository.ISperrlistenNMRepository;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.dataaccess.model.sperrwesen.NutzermedienListentyp;
import de.lorberex.pvlight.dataaccess.model.sperrwesen.SperrlisteNM;
import de.lorberex.pvlight.dataaccess.model.sperrwesen.SperrlisteNMGesamt;
import de.lorberex.pvlight.share.Anwendungsfall;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import vdv.ka.kose._2.TXSLNMRespType;
import vdv.ka.kose._2.TXSLReqType;
import vdv.ka.kose.attachments._2.TXSLAPPType;
import vdv.ka.kose.attachments._2.TXSLBERType;
import vdv.ka.kose.attachments._2.TXSLNMRespSLType;
import vdv.ka.kose.types._2.SperrModusType;

@Service("sperrlistenNMRequest")
public class SperrlistenNMRequest
extends
SperrlistenRequest<TXSLNMRespType, TXSLReqType, TXSLBERType, TXSLNMRespSLType> {

    /**
     * SerialVersionUID fuer eindeutige Klassendarstellung.
     *
     */
    private static final long serialVersionUID = -3899907662766416371L;

    /**
     * Logger fuer diese Klasse.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(SperrlistenNMRequest.class);

    /**
     * Ein automatisch ermitteltes Repository fuer den Zugriff auf die {@link de.lorberex.pvlight.dataaccess.model.sperrwesen.SperrlisteNM} Tabelle.
     */
    @Autowired
    private ISperrlistenNMRepository sperrlistenNMRepository;

    /**
     * Ein automatisch ermitteltes Repository fuer den Zugriff auf die {@link de.lorberex.pvlight.dataaccess.model.sperrwesen.SperrlisteNMGesamt} Tabelle.
     */
    @Autowired
    private ISperrlistenNMGesamtRepository sperrlistenNMGesamtRepository;

    /**
     * Instanziiert ein neues SperrlistenNMRequest-Objekt.
     */
    @SuppressWarnings("unused")
    private SperrlistenNMRequest() {
        // The fixed arguments bind this subclass to TXSLReqType requests and TXSLNMRespSLType
        // attachments, so no caller can configure it differently.
        super("resSLNM", "createTXSLNMREQ", TXSLReqType.class, "TXSLNM",
                TXSLNMRespSLType.class);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * de.lorberex.services.kose.sperrliste.SperrlistenRequest#getNewAfInstance(de
     * .it_p.pvlight.schema.TXSLType)
     */
    @Override
    protected Anwendungsfall<?> getNewAfInstance(final TXSLBERType txslber) {
        // The static type TXSLBERType decides which factory overload creates the use case.
        return getAfFactory().createAnwendungsfall(txslber);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * de.lorberex.services.kose.sperrliste.SperrlistenRequest#collectNecessaryObjects
     * (de.lorberex.pvlight.schema.TxSLAttachment)
     */
    @Override
    protected Collection<? extends TXSLBERType> collectNecessaryObjects(
            final TXSLNMRespSLType respSLType) throws Exception {
        final List<? extends Serializable> txslappOrTxslber = respSLType.getTxslappOrTxslber();
        // The full list size is an upper bound, since application entries are dropped.
        final List<TXSLBERType> retList = new ArrayList<>(
                txslappOrTxslber.size());
        for (final Serializable txObjekt : txslappOrTxslber) {
            if (txObjekt instanceof TXSLAPPType) {
                // Application entries take no part in the blocklist and are skipped without error.
                continue;
            } else if (txObjekt instanceof TXSLBERType) {
                retList.add((TXSLBERType) txObjekt);
            } else {
                // Any other element type aborts the whole collection, so no partial list is
                // returned. For example, [APP, BER, BER] yields two entries, while [BER, x]
                // throws.
                throw new Exception("txObject must be an instance of "
                        + TXSLBERType.class.getName());
            }
        }
        return retList;
    }

    @Override
    protected void checkResponse(final TXSLNMRespType txSListResp)
            throws PVLightException {
        // nichts spezielles
    }

    @Override
    protected void createHauptSperrliste(final TXSLNMRespType txSListResp)
            throws Exception {
        final SperrlisteNM nm = new SperrlisteNM();
        nm.setDatum(txSListResp.getTransOriginalZeit());
        // The type is fixed here because this response always describes the complete list.
        nm.setListentyp(NutzermedienListentyp.Gesamtsperrliste);
        // The response must carry a sperrliste element, or this call fails before anything is
        // saved.
        nm.setZyklusNummer(txSListResp.getSperrliste().getZyklusNummer());
        this.sperrlistenNMRepository.save(nm);
    }

    @Override
    protected void bearbeiteDetails(final Monitoring m,
            final TXSLNMRespType txSListResp,
            final Collection<? extends TXSLBERType> txslappOrTxslber)
                    throws Exception {
        // The Gesamt table is rebuilt before the superclass runs. Any step there that reads it
        // therefore sees the new data, and a failure in the rebuild stops the superclass
        // processing.
        replaceGesamtSperrliste(txslappOrTxslber);
        super.bearbeiteDetails(m, txSListResp, txslappOrTxslber);
    }

    /**
     * Loescht alle SperrlisteGesamt aus der DB, um diese mit den neuen Daten
     * wieder aufzufuellen.
     *
     * @param txslappOrTxslber
     *            die Liste mit den neuen Daten
     */
    private void replaceGesamtSperrliste(
            final Collection<? extends TXSLBERType> txslappOrTxslber) {
        // The old rows are removed before any new entry is built. An empty input collection
        // therefore leaves the table empty.
        this.sperrlistenNMGesamtRepository.deleteAll();
        final Collection<SperrlisteNMGesamt> sperrlisteNMGesamt = new ArrayList<>();
        for (final TXSLBERType txsldberType : txslappOrTxslber) {
            final SperrlisteNMGesamt nmg = new SperrlisteNMGesamt();
            // Number and KVP id both come from the same berechtigung id object, which must be
            // present on every entry.
            nmg.setBerNummer(txsldberType.getBerBerechtigungID()
                    .getBerechtigungNummer());
            nmg.setKvpId(txsldberType.getBerBerechtigungID().getKvpID());
            nmg.setBerSynchronNummer(txsldberType.getBerSynchronNummer());
            nmg.setSperrmodus(calcSperrmodus(txsldberType));
            sperrlisteNMGesamt.add(nmg);
        }
        // All rows are saved in one batch call after the loop.
        this.sperrlistenNMGesamtRepository.save(sperrlisteNMGesamt);
    }

    /**
     * A missing mode is stored as the value of SperrModusType.NONE, so the column never receives a
     * null.
     */
    private static long calcSperrmodus(final TXSLBERType txslberType) {
        if (txslberType.getSperrModus() != null) {
            return txslberType.getSperrModus().value();
        }
        return SperrModusType.NONE.value();
    }



}
