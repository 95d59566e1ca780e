/*
 * Builds and stores one SperrlisteNMDetails row from a TXSLDBERType transaction. It is the
 * Differenzliste variant of the shared registration flow. The base class's execute() first checks
 * the transaction type and then its attached TXSLDNMSLDATAType list data. It then calls
 * createSperrliste() here and saves the result. Both the parent list lookup and the stored cycle
 * number use getZyklusNummerBis(). The parent is searched by cycle number and list type through
 * the overridden findSperrliste, not by the inherited paged query.
 */
package de.lorberex.pvlight.ws.action.register.sperrliste;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.repository.ISperrlistenNMDetailsRepository;
import de.lorberex.pvlight.dataaccess.dao.repository.ISperrlistenNMRepository;
import de.lorberex.pvlight.dataaccess.model.sperrwesen.NutzermedienListentyp;
import de.lorberex.pvlight.dataaccess.model.sperrwesen.SperrlisteNM;
import de.lorberex.pvlight.dataaccess.model.sperrwesen.SperrlisteNMDetails;
import de.lorberex.pvlight.schema.ITPBase;
import de.lorberex.pvlight.schema.Sperrliste;
import de.lorberex.pvlight.share.annotations.Aktion;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.kose._2.TXSLDNMSLDATAType;
import vdv.ka.kose.attachments._2.TXSLDBERType;
import vdv.ka.kose.types._2.SperrModusType;

@Aktion
public class TransaktionInSperrlisteDNMRegistrieren
        extends
        TransaktionInSperrlisteRegistrieren<SperrlisteNM, SperrlisteNMDetails, TXSLDNMSLDATAType, TXSLDBERType, ISperrlistenNMDetailsRepository, ISperrlistenNMRepository> {
    private final static Logger LOGGER = LoggerFactory.getLogger(TransaktionInSperrlisteDNMRegistrieren.class);

    /**
     * Queried directly so the lookup can also filter on NutzermedienListentyp, which the inherited
     * findSperrliste does not do.
     */
    @Autowired
    private ISperrlistenNMRepository sperrlistenNMRepository;

    @Override
    protected boolean isExpectedElement(ITPBase itpbase) {
        return itpbase instanceof TXSLDBERType;
    }

    @Override
    protected SperrlisteNMDetails createSperrliste() throws PVLightException {
        try {
            SperrlisteNMDetails nmg = new SperrlisteNMDetails();
            TXSLDBERType txsldberType = getElement();
            // The parent list is resolved before any field is set, so a missing one stops the
            // registration before the details row is filled.
            SperrlisteNM nm = findSperrliste(getSperrliste().getZyklusNummerBis());

            // A transaction without a SperrModus is stored with SperrModusType.NONE instead of a
            // null mode.
            if (txsldberType.getSperrModus() != null) {
                nmg.setSperrmodus(txsldberType.getSperrModus().value());
            } else {
                nmg.setSperrmodus(SperrModusType.NONE.value());
            }

            nmg.setBerNummer(txsldberType.getBerBerechtigungID().getBerechtigungNummer());
            nmg.setKvpId(txsldberType.getBerBerechtigungID().getKvpID());
            nmg.setBerSynchronNummer(txsldberType.getBerSynchronNummer());
            nmg.setListentyp(NutzermedienListentyp.Differenzliste);

            nmg.setDatum(txsldberType.ermitteleBaseType().getTxbase().getTransTransaktionsZeitpunkt());

            nmg.setZyklusNummer(getSperrliste().getZyklusNummerBis());
            nmg.setSperrlisteNm(nm);

            return nmg;
        } catch (Exception e) {
            // Any failure, such as a null BerBerechtigungID or a failed lookup, reaches the caller
            // as a PVLightException that keeps the original message and cause.
            throw new PVLightException(e.getMessage(), e);
        }
    }

    @Override
    protected boolean isExpectedSLDataType(Sperrliste sperrliste) {
        return sperrliste instanceof TXSLDNMSLDATAType;
    }

    @Override
    protected SperrlisteNM findSperrliste(long zyklusNummer) throws Exception {
        // Only Differenzliste rows of the cycle count. If several match, the first element of the
        // returned list is used, in the order the repository returns it.
        List<SperrlisteNM> nmList = sperrlistenNMRepository.findByZyklusNummerAndListentyp(zyklusNummer, NutzermedienListentyp.Differenzliste);
        // A null result and an empty result are treated alike. For cycle 17 the message reads
        // "Hauptsperrliste[DNM, zyklusnr.: 17] konnte nicht gefunden werden."
        if (nmList == null || nmList.isEmpty()) {
            throw new PVLightException(String.format("Hauptsperrliste[DNM, zyklusnr.: %d] konnte nicht gefunden werden.", zyklusNummer));
        } else {
            return nmList.get(0);
        }
    }
}
