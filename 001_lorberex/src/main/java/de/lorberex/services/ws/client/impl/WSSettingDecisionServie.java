/*
 * Decides which mediation point (VM) applies to an organisation. It looks up the single
 * KAOrganisation for an organisation ID and role and returns its VM value, using ZVM when none is
 * stored.
 */
package de.lorberex.services.ws.client.impl;

import de.lorberex.pvlight.dataaccess.dao.repository.IKAOrganisationRepository;
import de.lorberex.pvlight.dataaccess.model.KAOrganisation;
import de.lorberex.services.ws.client.IWSSettingDecisionService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WSSettingDecisionServie implements IWSSettingDecisionService {

  @Autowired
  private IKAOrganisationRepository kaOrganisationRepo;

  @Override
    public KAOrganisation.VM decide(long orgID, long orgRole) {
        // Both arguments are narrowed to int for the query, so a value above Integer.MAX_VALUE
        // wraps around.
        List<KAOrganisation> kaOrgList = kaOrganisationRepo.findByOrganisationsIDAndRolle((int) orgID, (int) orgRole);

        // Exactly one row must match; both zero and two matches throw, and the message includes
        // the count found.
        if (kaOrgList.size() != 1) {
            throw new IllegalStateException("Für orgID: " + orgID + ", orgRolle: " + orgRole + " wurde " + kaOrgList.size() + " gefunden. Es wurde aber eine KAOrganisation erwartet");
        }

        KAOrganisation kaOrganisation = kaOrgList.get(0);
        KAOrganisation.VM vermittlungsstelle = kaOrganisation.getVermittlungsstelle();

        // An organisation with no stored VM falls back to ZVM.
        if (vermittlungsstelle == null) {
            return KAOrganisation.VM.ZVM;
        }
        return vermittlungsstelle;
    }
}
