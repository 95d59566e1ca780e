/*
 * Builds one SperrlisteSAMDetails row from a TXSLSAMType transaction and its TXSLSamSLDATAType
 * list data; the base class's execute() then saves it. The parent SperrlisteSAM comes from the
 * inherited findSperrliste, which returns the highest-id main list with the list data's cycle
 * number. The SAM Sperrkandidat, its sequence number and the cycle number are copied.
 */
package de.lorberex.pvlight.ws.action.register.sperrliste;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.repository.ISperrlistenSAMDetailsRepository;
import de.lorberex.pvlight.dataaccess.dao.repository.ISperrlistenSAMRepository;
import de.lorberex.pvlight.dataaccess.model.sperrwesen.SperrlisteSAM;
import de.lorberex.pvlight.dataaccess.model.sperrwesen.SperrlisteSAMDetails;
import de.lorberex.pvlight.schema.ITPBase;
import de.lorberex.pvlight.schema.Sperrliste;
import de.lorberex.pvlight.share.annotations.Aktion;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.kose._2.TXSLSamSLDATAType;
import vdv.ka.kose.attachments._2.TXSLSAMType;

@Aktion
public class TransaktionInSperrlisteSAMRegistrieren
        extends
        TransaktionInSperrlisteRegistrieren<SperrlisteSAM, SperrlisteSAMDetails, TXSLSamSLDATAType, TXSLSAMType, ISperrlistenSAMDetailsRepository, ISperrlistenSAMRepository> {

    private final static Logger LOGGER = LoggerFactory.getLogger(TransaktionInSperrlisteSAMRegistrieren.class);

    @Autowired
    private ISperrlistenSAMRepository sperrlistenSAMRepository;

    @Override
    protected SperrlisteSAMDetails createSperrliste() throws PVLightException {
        try {
            TXSLSAMType txSLSam = getElement();
            TXSLSamSLDATAType txSLSamSLData = getSperrliste();
            SperrlisteSAMDetails samD = new SperrlisteSAMDetails();
            // The lookup comes before any field is set, so a cycle number without a parent list
            // fails before the row is filled.
            SperrlisteSAM sam = findSperrliste(getSperrliste().getZyklusNummer());

            // The Sperrkandidat and its sequence number are taken from the transaction as they
            // are.
            samD.setSamId(txSLSam.getSamSperrkandidat());
            samD.setSamSequenzNummer(txSLSam.getSamSequenznummer());
            samD.setZyklusnummer(txSLSamSLData.getZyklusNummer());
            samD.setSperrlisteSam(sam);

            return samD;
        } catch (Exception e) {
            // Lookup and field errors reach the caller as a PVLightException that keeps the
            // original message.
            throw new PVLightException(e.getMessage(), e);
        }
    }

    @Override
    protected boolean isExpectedElement(ITPBase itpbase) {
        return itpbase instanceof TXSLSAMType;
    }

    @Override
    protected boolean isExpectedSLDataType(Sperrliste sperrliste) {
        return sperrliste instanceof TXSLSamSLDATAType;
    }
}
