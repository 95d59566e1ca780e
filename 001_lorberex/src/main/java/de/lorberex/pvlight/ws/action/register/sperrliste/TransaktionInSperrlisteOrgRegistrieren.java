/*
 * Builds one SperrlisteOrganisationenDetails row from a TXSLORGType transaction and its
 * TXSLOrgSLDATAType list data; the base class's execute() then saves it. The parent
 * SperrlisteOrganisationen comes from the inherited findSperrliste. That method returns the
 * highest-id main list with the list data's cycle number. Only the organisation Sperrkandidat and
 * the cycle number are copied.
 */
package de.lorberex.pvlight.ws.action.register.sperrliste;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.repository.ISperrlistenOrganisationDetailsRepository;
import de.lorberex.pvlight.dataaccess.dao.repository.ISperrlistenOrganisationRepository;
import de.lorberex.pvlight.dataaccess.model.sperrwesen.SperrlisteOrganisationen;
import de.lorberex.pvlight.dataaccess.model.sperrwesen.SperrlisteOrganisationenDetails;
import de.lorberex.pvlight.schema.ITPBase;
import de.lorberex.pvlight.schema.Sperrliste;
import de.lorberex.pvlight.share.annotations.Aktion;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.kose._2.TXSLOrgSLDATAType;
import vdv.ka.kose.attachments._2.TXSLORGType;

@Aktion
public class TransaktionInSperrlisteOrgRegistrieren
        extends
        TransaktionInSperrlisteRegistrieren<SperrlisteOrganisationen, SperrlisteOrganisationenDetails, TXSLOrgSLDATAType, TXSLORGType, ISperrlistenOrganisationDetailsRepository, ISperrlistenOrganisationRepository> {
    private final static Logger LOGGER = LoggerFactory.getLogger(TransaktionInSperrlisteOrgRegistrieren.class);

    @Autowired
    private ISperrlistenOrganisationRepository sperrlistenOrgRepository;

    @Override
    protected SperrlisteOrganisationenDetails createSperrliste() throws PVLightException {
        try {
            TXSLORGType txSLOrg = getElement();
            TXSLOrgSLDATAType txSLOrgSLData = getSperrliste();
            SperrlisteOrganisationenDetails orgD = new SperrlisteOrganisationenDetails();
            // The lookup comes before any field is set, so an unknown cycle number fails without a
            // half-filled details object being returned.
            SperrlisteOrganisationen org = findSperrliste(getSperrliste().getZyklusNummer());

            // getOrgSperrkandidat() is stored as the organisation ID without further conversion or
            // checks.
            orgD.setOrgId(txSLOrg.getOrgSperrkandidat());
            orgD.setZyklusNummer(txSLOrgSLData.getZyklusNummer());
            orgD.setSperrlisteOrg(org);

            return orgD;
        } catch (Exception e) {
            // Errors from the lookup or from reading the transaction leave as a PVLightException
            // with message and cause kept.
            throw new PVLightException(e.getMessage(), e);
        }
    }

    @Override
    protected boolean isExpectedElement(ITPBase itpbase) {
        return itpbase instanceof TXSLORGType;
    }

    @Override
    protected boolean isExpectedSLDataType(Sperrliste sperrliste) {
        return sperrliste instanceof TXSLOrgSLDATAType;
    }
}
