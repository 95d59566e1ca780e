/*
 * Handles the SAM form of a blocklist request. The shared flow in SperrlistenRequest fetches the
 * response, unzips its attachment into TXSLSamRespSLType and asks this class for the entries to
 * process. It then stores one SperrlisteSAM row and hands each entry, with its own use-case
 * instance, to the executor. The hooks run in the order collectNecessaryObjects,
 * createHauptSperrliste, then getNewAfInstance once per entry. checkResponse adds no check of its
 * own.
 */
package de.lorberex.services.kose.sperrliste;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.repository.ISperrlistenSAMRepository;
import de.lorberex.pvlight.dataaccess.model.sperrwesen.SperrlisteSAM;
import de.lorberex.pvlight.share.Anwendungsfall;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import vdv.ka.kose._2.TXSLReqType;
import vdv.ka.kose._2.TXSLSamRespType;
import vdv.ka.kose.attachments._2.TXSLSAMType;
import vdv.ka.kose.attachments._2.TXSLSamRespSLType;

@Service("sperrlistenSAMRequest")
public class SperrlistenSAMRequest
        extends
        SperrlistenRequest<TXSLSamRespType, TXSLReqType, TXSLSAMType, TXSLSamRespSLType> {

    /**
     * SerialVersionUID fuer eindeutige Klassendarstellung.
     *
     */
    private static final long serialVersionUID = -3899907662766416371L;

    /**
     * Logger fuer diese Klasse.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(SperrlistenSAMRequest.class);

    /**
     * Ein automatisch ermitteltes Repository fuer den Zugriff auf die {@link de.lorberex.pvlight.dataaccess.model.sperrwesen.SperrlisteSAM} Tabelle.
     */
    @Autowired
    private ISperrlistenSAMRepository sperrlistenSAMRepository;

    /**
     * Instanziiert ein neues SperrlistenSAMRequest-Objekt.
     */
    @SuppressWarnings("unused")
    private SperrlistenSAMRequest() {
        // Fixes the service method, factory method, request type, display name and attachment
        // class that the shared flow uses for SAM lists.
        super("resSLSam", "createTXSLSAMREQ",
                TXSLReqType.class, "TXSLSAM", TXSLSamRespSLType.class);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * de.lorberex.services.kose.sperrliste.SperrlistenRequest#getNewAfInstance(de
     * .it_p.pvlight.schema.TXSLType)
     */
    @Override
    protected Anwendungsfall<?> getNewAfInstance(final TXSLSAMType txslsam) {
        // Called once per attachment entry from bearbeiteDetails; the factory builds the use case
        // from the entry itself.
        return getAfFactory().createAnwendungsfall(txslsam);
    }

    @Override
    protected void checkResponse(final TXSLSamRespType txSListResp)
            throws PVLightException {
        // nichts spezielles
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * de.lorberex.services.kose.sperrliste.SperrlistenRequest#collectNecessaryObjects
     * (de.lorberex.pvlight.schema.TxSLAttachment)
     */
    @Override
    protected Collection<? extends TXSLSAMType> collectNecessaryObjects(
            final TXSLSamRespSLType respSLType) throws Exception {
        final List<TXSLSAMType> txslappOrTxslber = respSLType.getTxslsam();
        // Copies into a new list sized to the source, so the returned collection is separate from
        // the attachment's list; an empty attachment gives an empty list, and then no entry is
        // dispatched.
        final List<TXSLSAMType> retList = new ArrayList<>(
                txslappOrTxslber.size());
        retList.addAll(txslappOrTxslber);
        return retList;
    }

    @Override
    protected void createHauptSperrliste(final TXSLSamRespType txSListResp)
            throws Exception {
        // Runs after the attachment was unzipped and read but before any entry is dispatched, so a
        // failed unzip stores no row; a generic failure here makes requestSperrliste reject the
        // response with reason 63.
        createSperrlisteSAM(txSListResp);
    }

    /**
     * Erzeugt eine neue SAM-Sperrliste und speichert sie.
     *
     * @param txSListResp
     *            das SL-Response Objekt mit Datum und Zyklusnummer
     * @return die gespeicherte SAM-Sperrliste
     */
    private SperrlisteSAM createSperrlisteSAM(final TXSLSamRespType txSListResp)
            throws Exception {
        SperrlisteSAM sam = new SperrlisteSAM();
        // The list date is the response's original time, not the time of receipt.
        sam.setDatum(txSListResp.getTransOriginalZeit());
        sam.setZyklusNummer(txSListResp.getSperrliste().getZyklusNummer());
        // Keeps the instance that save returns rather than the one built above.
        sam = this.sperrlistenSAMRepository.save(sam);
        return sam;
    }



}
