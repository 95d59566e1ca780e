/*
 * Builds and stores one SperrlisteNMDetails row from a TXSLBERType transaction. It is the
 * Gesamtsperrliste variant of the shared registration flow. createSperrliste() delegates to
 * createNMDetails() and converts any failure into a PVLightException. The parent SperrlisteNM is
 * found by the list data's getZyklusNummer() together with the list type Gesamtsperrliste. This
 * goes through the overridden findSperrliste, not the inherited paged query. The same cycle number
 * is stored on the row.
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

import vdv.ka.kose._2.TXSLNMSLDATAType;
import vdv.ka.kose.attachments._2.TXSLBERType;
import vdv.ka.kose.types._2.SperrModusType;

@Aktion
public class TransaktionInSperrlisteNMRegistrieren
        extends
        TransaktionInSperrlisteRegistrieren<SperrlisteNM, SperrlisteNMDetails, TXSLNMSLDATAType, TXSLBERType, ISperrlistenNMDetailsRepository, ISperrlistenNMRepository> {

    private final static Logger LOGGER = LoggerFactory.getLogger(TransaktionInSperrlisteNMRegistrieren.class);

    /**
     * Queried directly because the parent lookup must also match
     * NutzermedienListentyp.Gesamtsperrliste.
     */
    @Autowired
    private ISperrlistenNMRepository sperrlistenNMRepository;

    /**
     * Declared to throw any Exception so that createSperrliste() can wrap every failure, including
     * NullPointerExceptions from missing transaction parts, in one place.
     */
    private SperrlisteNMDetails createNMDetails(TXSLBERType txslber) throws Exception {
        SperrlisteNMDetails nmg = new SperrlisteNMDetails();
        // The parent list is resolved before any field is set, so a missing one ends the
        // registration before the row is filled.
        SperrlisteNM nm = findSperrliste(getSperrliste().getZyklusNummer());

        // A missing SperrModus is stored as SperrModusType.NONE instead of null.
        if (txslber.getSperrModus() != null) {
            nmg.setSperrmodus(txslber.getSperrModus().value());
        } else {
            nmg.setSperrmodus(SperrModusType.NONE.value());
        }

        nmg.setBerNummer(txslber.getBerBerechtigungID().getBerechtigungNummer());
        nmg.setKvpId(txslber.getBerBerechtigungID().getKvpID());
        nmg.setBerSynchronNummer(txslber.getBerSynchronNummer());
        // Marks the row with the same list type that findSperrliste filters on, so a row and its
        // parent agree.
        nmg.setListentyp(NutzermedienListentyp.Gesamtsperrliste);

        nmg.setDatum(txslber.ermitteleBaseType().getTxbase().getTransTransaktionsZeitpunkt());

        nmg.setZyklusNummer(getSperrliste().getZyklusNummer());
        nmg.setSperrlisteNm(nm);

        return nmg;
    }

    @Override
    protected SperrlisteNM findSperrliste(long zyklusNummer) throws Exception {
        // If several Gesamtsperrliste rows share the cycle, the first element of the returned list
        // is used, in repository order.
        List<SperrlisteNM> nmList = sperrlistenNMRepository.findByZyklusNummerAndListentyp(zyklusNummer, NutzermedienListentyp.Gesamtsperrliste);
        // A null result and an empty result both fail. For cycle 8 the message reads
        // "Hauptsperrliste[NM, zyklusnr.: 8] konnte nicht gefunden werden."
        if (nmList == null || nmList.isEmpty()) {
            throw new PVLightException(String.format("Hauptsperrliste[NM, zyklusnr.: %d] konnte nicht gefunden werden.", zyklusNummer));
        } else {
            return nmList.get(0);
        }
    }

    @Override
    protected boolean isExpectedElement(ITPBase itpbase) {
        return itpbase instanceof TXSLBERType;
    }

    @Override
    protected SperrlisteNMDetails createSperrliste() throws PVLightException {
        try {
            // getElement() is already typed as TXSLBERType, because execute() sets and type-checks
            // it before calling this hook.
            return createNMDetails(getElement());
        } catch (Exception e) {
            throw new PVLightException(e.getMessage(), e);
        }
    }

    @Override
    protected boolean isExpectedSLDataType(Sperrliste sperrliste) {
        return sperrliste instanceof TXSLNMSLDATAType;
    }
}
