/*
 * Builds one SperrlisteKeyAsymDetails row from a TXSLKeyASymType transaction and its
 * TXSLKAsymSLDATAType list data; the base class's execute() then saves it. It keeps the inherited
 * findSperrliste. Among the parent SperrlisteKeyAsym rows that share the list data's cycle number,
 * the one with the highest id is linked.
 */
package de.lorberex.pvlight.ws.action.register.sperrliste;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.repository.ISperrlistenKeyAsymDetailsRepository;
import de.lorberex.pvlight.dataaccess.dao.repository.ISperrlistenKeyAsymRepository;
import de.lorberex.pvlight.dataaccess.model.sperrwesen.SperrlisteKeyAsym;
import de.lorberex.pvlight.dataaccess.model.sperrwesen.SperrlisteKeyAsymDetails;
import de.lorberex.pvlight.schema.ITPBase;
import de.lorberex.pvlight.schema.Sperrliste;
import de.lorberex.pvlight.share.annotations.Aktion;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import vdv.ka.kose._2.TXSLKAsymSLDATAType;
import vdv.ka.kose.attachments._2.TXSLKeyASymType;

@Aktion
public class TransaktionInSperrlisteKeyAsymRegistrieren
        extends
        TransaktionInSperrlisteRegistrieren<SperrlisteKeyAsym, SperrlisteKeyAsymDetails, TXSLKAsymSLDATAType, TXSLKeyASymType, ISperrlistenKeyAsymDetailsRepository, ISperrlistenKeyAsymRepository> {
    private final static Logger LOGGER = LoggerFactory.getLogger(TransaktionInSperrlisteKeyAsymRegistrieren.class);

    @Override
    protected SperrlisteKeyAsymDetails createSperrliste() throws PVLightException {
        try {
            TXSLKeyASymType txSLKeySym = getElement();
            TXSLKAsymSLDATAType txSLKeySymSLData = getSperrliste();
            SperrlisteKeyAsymDetails keyAsymD = new SperrlisteKeyAsymDetails();
            // The lookup runs first, so a cycle number without a parent list fails before any
            // field is copied. The catch below rewraps that error with its message kept.
            SperrlisteKeyAsym keyAsym = findSperrliste(getSperrliste().getZyklusNummer());

            // Only the signature key is read from getKeyId(); no other part of the key ID is
            // stored here.
            keyAsymD.setSignaturSchluessel(txSLKeySym.getKeyId().getSignaturSchluessel());
            keyAsymD.setZyklusNummer(txSLKeySymSLData.getZyklusNummer());
            keyAsymD.setSperrAntragsstellerID(txSLKeySym.getSperrAntragsstellerID());
            keyAsymD.setKeyAkzeptanzEnde(txSLKeySym.getKeyAkzeptanzEnde());
            keyAsymD.setSperrlisteKeyAsym(keyAsym);

            return keyAsymD;
        } catch (Exception e) {
            // A null key ID or any other failure while copying fields ends up as a
            // PVLightException with the original cause attached.
            throw new PVLightException(e.getMessage(), e);
        }
    }

    @Override
    protected boolean isExpectedElement(ITPBase itpbase) {
        return itpbase instanceof TXSLKeyASymType;
    }

    @Override
    protected boolean isExpectedSLDataType(Sperrliste sperrliste) {
        return sperrliste instanceof TXSLKAsymSLDATAType;
    }
}
