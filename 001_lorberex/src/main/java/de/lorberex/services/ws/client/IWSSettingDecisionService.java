package de.lorberex.services.ws.client;

import de.lorberex.pvlight.dataaccess.model.KAOrganisation;

/**
 * Collects decision mechanisms, e.g.
 * can the current running instance use normal endpoint
 * or does it need to use WSAddressing.
 */
public interface IWSSettingDecisionService {
    /**
     * Route based (KA, target), whether to use Standard-URL or WSA-Adresse
     * @param keyTarget primary key of the target
     * @param keySource primary key of the source
     * @return VM to use
     */
    public KAOrganisation.VM decide(long keyTarget, long keySource);
}
