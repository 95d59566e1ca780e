/*
 * Builds one SperrlisteKeySymDetails row from a TXSLKeySymType transaction and its
 * TXSLKSymSLDATAType list data; the base class's execute() then saves it. The parent
 * SperrlisteKeySym comes from the inherited findSperrliste. That method picks the highest-id main
 * list with the list data's cycle number. The key owner, number and version of the Sperrkandidat
 * are copied together with the acceptance end.
 */
package de.lorberex.pvlight.ws.action.register.sperrliste;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.repository.ISperrlistenKeySymDetailsRepository;
import de.lorberex.pvlight.dataaccess.dao.repository.ISperrlistenKeySymRepository;
import de.lorberex.pvlight.dataaccess.model.sperrwesen.SperrlisteKeySym;
import de.lorberex.pvlight.dataaccess.model.sperrwesen.SperrlisteKeySymDetails;
import de.lorberex.pvlight.schema.ITPBase;
import de.lorberex.pvlight.schema.Sperrliste;
import de.lorberex.pvlight.share.annotations.Aktion;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import vdv.ka.kose._2.TXSLKSymSLDATAType;
import vdv.ka.kose.attachments._2.TXSLKeySymType;

@Aktion
public class TransaktionInSperrlisteKeySymRegistrieren
        extends
        TransaktionInSperrlisteRegistrieren<SperrlisteKeySym, SperrlisteKeySymDetails, TXSLKSymSLDATAType, TXSLKeySymType, ISperrlistenKeySymDetailsRepository, ISperrlistenKeySymRepository> {
    private final static Logger LOGGER = LoggerFactory.getLogger(TransaktionInSperrlisteKeySymRegistrieren.class);

    @Override
    protected SperrlisteKeySymDetails createSperrliste() throws PVLightException {
        try {
            TXSLKeySymType txSLKeySym = getElement();
            TXSLKSymSLDATAType txSLKeySymSLData = getSperrliste();
            SperrlisteKeySymDetails keySymD = new SperrlisteKeySymDetails();
            // The list data's cycle number is used both to find the parent list and as the row's
            // own zyklusNummer (next lines), so the two match.
            SperrlisteKeySym keySym = findSperrliste(txSLKeySymSLData.getZyklusNummer());

            // All three key identifiers come from getKeySperrkandidat(). If that returns null, the
            // call throws a NullPointerException, which the catch turns into a PVLightException.
            keySymD.setSchluesselinhaberId(txSLKeySym.getKeySperrkandidat().getSchluesselInhaberID());
            keySymD.setSchluesselNummer(txSLKeySym.getKeySperrkandidat().getSchluesselNummer());
            keySymD.setSchluesselVersion(txSLKeySym.getKeySperrkandidat().getSchluesselVersion());
            keySymD.setZyklusNummer(txSLKeySymSLData.getZyklusNummer());
            keySymD.setKeyAkzeptanzEnde(txSLKeySym.getKeyAkzeptanzEnde());
            keySymD.setSperrlisteKeySym(keySym);

            return keySymD;
        } catch (Exception e) {
            // Wrapping keeps the original message, so a lookup failure still reports the missing
            // cycle number.
            throw new PVLightException(e.getMessage(), e);
        }
    }

    @Override
    protected boolean isExpectedElement(ITPBase itpbase) {
        return itpbase instanceof TXSLKeySymType;
    }

    @Override
    protected boolean isExpectedSLDataType(Sperrliste sperrliste) {
        return sperrliste instanceof TXSLKSymSLDATAType;
    }
}
