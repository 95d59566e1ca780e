/*
 * Requests the KeySym Sperrliste from the Kose server and records it. No content check runs on the
 * response. collectNecessaryObjects hands on all TXSLKeySym attachments as a new list.
 * createHauptSperrliste stores one SperrlisteKeySym row with the transaction's original time and
 * the list's single cycle number. getNewAfInstance builds an Anwendungsfall for each attachment
 * through the shared factory.
 */
package de.lorberex.services.kose.sperrliste;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.repository.ISperrlistenKeySymRepository;
import de.lorberex.pvlight.dataaccess.model.sperrwesen.SperrlisteKeySym;
import de.lorberex.pvlight.share.Anwendungsfall;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import vdv.ka.kose._2.TXSLKSymRespType;
import vdv.ka.kose._2.TXSLReqType;
import vdv.ka.kose.attachments._2.TXSLKSymRespSLType;
import vdv.ka.kose.attachments._2.TXSLKeySymType;

@Service("sperrlistenKeySymRequest")
public class SperrlistenKeySymRequest
        extends SperrlistenRequest<TXSLKSymRespType, TXSLReqType, TXSLKeySymType, TXSLKSymRespSLType> {
    private static final long serialVersionUID = 7285761343599642073L;
    private final static Logger LOGGER = LoggerFactory.getLogger(SperrlistenKeySymRequest.class);

    @Autowired
    private ISperrlistenKeySymRepository sperrlistenKeySymRepository;

    /**
     * Private, so the bean can only be created reflectively, for example by the container.
     */
    private SperrlistenKeySymRequest() {
        super("resSLKSym", "createTXSLKSYMREQ", TXSLReqType.class, "TXSLKSYM", TXSLKSymRespSLType.class);
    }

    @Override
    protected Anwendungsfall<?> getNewAfInstance(TXSLKeySymType txslber) {
        return this.getAfFactory().createAnwendungsfall(txslber);
    }

    /**
     * Empty on purpose here: any response is accepted without checking cycle numbers.
     */
    @Override
    protected void checkResponse(TXSLKSymRespType txSListResp) throws PVLightException {
    }

    @Override
    protected Collection<? extends TXSLKeySymType> collectNecessaryObjects(TXSLKSymRespSLType respSLType)
            throws Exception {
        List<TXSLKeySymType> txslKeySym = respSLType.getTxslsymkey();
        // All attachments are copied into a separate, presized ArrayList instead of being filtered
        // by type.
        List<TXSLKeySymType> retList = new ArrayList<>(txslKeySym.size());
        retList.addAll(txslKeySym);
        return retList;
    }

    @Override
    protected void createHauptSperrliste(TXSLKSymRespType txSListResp) throws Exception {
        SperrlisteKeySym keySym = new SperrlisteKeySym();
        keySym.setDatum(txSListResp.getTransOriginalZeit());
        // A single cycle number is taken from the response and saved unchanged, with no range or
        // continuity check.
        keySym.setZyklusNummer(txSListResp.getSperrliste().getZyklusNummer());
        sperrlistenKeySymRepository.save(keySym);
    }
}
