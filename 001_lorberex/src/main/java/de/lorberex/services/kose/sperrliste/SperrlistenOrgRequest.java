/*
 * Processes a blocklist response for organisations as a specialisation of the generic
 * SperrlistenRequest. The attachment's TXSLORGType entries are all taken over unchanged, with no
 * type filtering, and each becomes an Anwendungsfall through the factory. Per response, one
 * SperrlisteOrganisationen header row with date and cycle number is saved. checkResponse accepts
 * every response, and no detail table is rebuilt here.
 */
package de.lorberex.services.kose.sperrliste;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.repository.ISperrlistenOrganisationRepository;
import de.lorberex.pvlight.dataaccess.model.sperrwesen.SperrlisteOrganisationen;
import de.lorberex.pvlight.share.Anwendungsfall;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import vdv.ka.kose._2.TXSLOrgRespType;
import vdv.ka.kose._2.TXSLReqType;
import vdv.ka.kose.attachments._2.TXSLORGType;
import vdv.ka.kose.attachments._2.TXSLOrgRespSLType;

@Service("sperrlistenOrgRequest")
public class SperrlistenOrgRequest
extends
SperrlistenRequest<TXSLOrgRespType, TXSLReqType, TXSLORGType, TXSLOrgRespSLType> {

    /**
     * SerialVersionUID fuer eindeutige Klassendarstellung.
     *
     */
    private static final long serialVersionUID = 7285761343599642073L;

    /**
     * Logger fuer diese Klasse.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(SperrlistenOrgRequest.class);

    /**
     * Ein automatisch ermitteltes Repository fuer den Zugriff auf die {@link de.lorberex.pvlight.dataaccess.model.sperrwesen.SperrlisteOrganisationen} Tabelle.
     */
    @Autowired
    private ISperrlistenOrganisationRepository sperrlistenOrgRepository;

    /**
     * Instanziiert ein neues SperrlistenOrgRequest-Objekt.
     */
    @SuppressWarnings("unused")
    private SperrlistenOrgRequest() {
        // The fixed arguments bind this subclass to TXSLReqType requests and TXSLOrgRespSLType
        // attachments.
        super("resSLOrg", "createTXSLORGREQ", TXSLReqType.class,
                "TXSLORG", TXSLOrgRespSLType.class);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * de.lorberex.services.kose.sperrliste.SperrlistenRequest#getNewAfInstance(de
     * .it_p.pvlight.schema.TXSLType)
     */
    @Override
    protected Anwendungsfall<?> getNewAfInstance(final TXSLORGType txslber) {
        // The static type TXSLORGType decides which factory overload creates the use case.
        return getAfFactory().createAnwendungsfall(txslber);
    }

    /**
     * Throws nothing, so every response reaches the later steps unchecked.
     */
    @Override
    protected void checkResponse(final TXSLOrgRespType txSListResp)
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
    protected Collection<? extends TXSLORGType> collectNecessaryObjects(
            final TXSLOrgRespSLType respSLType) throws Exception {
        final List<TXSLORGType> txslorg = respSLType.getTxslorg();
        final List<TXSLORGType> retList = new ArrayList<>(txslorg.size());
        // Copying into a new list keeps the returned collection separate from the response
        // object's own list. An empty attachment gives an empty collection.
        retList.addAll(txslorg);
        return retList;
    }

    @Override
    protected void createHauptSperrliste(final TXSLOrgRespType txSListResp)
            throws Exception {
        final SperrlisteOrganisationen org = new SperrlisteOrganisationen();
        // Unlike the NM variant, no list type is set on this header row, and the response must
        // carry a sperrliste element for the cycle number.
        org.setDatum(txSListResp.getTransOriginalZeit());
        org.setZyklusNummer(txSListResp.getSperrliste().getZyklusNummer());
        this.sperrlistenOrgRepository.save(org);
    }



}
