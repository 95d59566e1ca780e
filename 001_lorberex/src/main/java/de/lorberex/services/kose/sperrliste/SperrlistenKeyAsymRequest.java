/*
 * Requests the KeyAsym Sperrliste from the Kose server and records it. checkResponse accepts every
 * response unchanged. Every TXSLKeyASym attachment is passed on in a new list without filtering.
 * createHauptSperrliste saves one SperrlisteKeyAsym row with the transaction's original time and
 * the single cycle number of the list. getNewAfInstance turns each attachment into an
 * Anwendungsfall through the shared factory.
 */
package de.lorberex.services.kose.sperrliste;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.repository.ISperrlistenKeyAsymRepository;
import de.lorberex.pvlight.dataaccess.model.sperrwesen.SperrlisteKeyAsym;
import de.lorberex.pvlight.share.Anwendungsfall;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import vdv.ka.kose._2.TXSLKAsymRespType;
import vdv.ka.kose._2.TXSLReqType;
import vdv.ka.kose.attachments._2.TXSLKAsymRespSLType;
import vdv.ka.kose.attachments._2.TXSLKeyASymType;

@Service("sperrlistenKeyAsymRequest")
public class SperrlistenKeyAsymRequest
        extends SperrlistenRequest<TXSLKAsymRespType, TXSLReqType, TXSLKeyASymType, TXSLKAsymRespSLType> {
    private static final long serialVersionUID = 7285761343599642073L;
    private final static Logger LOGGER = LoggerFactory.getLogger(SperrlistenKeyAsymRequest.class);

    @Autowired
    private ISperrlistenKeyAsymRepository sperrlistenKeyAsymRepository;

    /**
     * Private, so the bean can only be created reflectively, for example by the container.
     */
    private SperrlistenKeyAsymRequest() {
        super("resSLKAsym", "createTXSLKASYMREQ", TXSLReqType.class, "TXSLKASYM", TXSLKAsymRespSLType.class);
    }

    @Override
    protected Anwendungsfall<?> getNewAfInstance(TXSLKeyASymType txslber) {
        return this.getAfFactory().createAnwendungsfall(txslber);
    }

    /**
     * Left empty, so no cycle number check takes place, unlike in the NM difference request.
     */
    @Override
    protected void checkResponse(TXSLKAsymRespType txSListResp) throws PVLightException {
    }

    @Override
    protected Collection<? extends TXSLKeyASymType> collectNecessaryObjects(TXSLKAsymRespSLType respSLType)
            throws Exception {
        List<TXSLKeyASymType> txslKeyAsym = respSLType.getTxslasymkey();
        // The returned list is a separate ArrayList holding the same elements, and it is sized to
        // the source before the copy.
        List<TXSLKeyASymType> retList = new ArrayList<>(txslKeyAsym.size());
        retList.addAll(txslKeyAsym);
        return retList;
    }

    @Override
    protected void createHauptSperrliste(TXSLKAsymRespType txSListResp) throws Exception {
        SperrlisteKeyAsym keyAsym = new SperrlisteKeyAsym();
        keyAsym.setDatum(txSListResp.getTransOriginalZeit());
        // The response carries one cycle number rather than a range, and it is stored as is.
        keyAsym.setZyklusNummer(txSListResp.getSperrliste().getZyklusNummer());
        sperrlistenKeyAsymRepository.save(keyAsym);
    }
}
