/*
 * Collects the injected collaborators and shared helpers that the lock and unlock request services
 * in this package build on. Those services load a registered authorization through
 * berechtigungRegistriertDao and check the organisation with checkOrgSperrung, using the role from
 * getKvpRolle. They build the message IDs with createBerechtigungId and createProduktId and
 * validate the synchronous reply with checkVXMessageResponse. The injected fields are public so
 * subclasses use them directly; stammdatenService stays private and is reached only through
 * checkOrgSperrung.
 */
package de.lorberex.services.kvp.berechtigung;

import de.lorberex.jaws.config.ConfigParameterPVLight;
import de.lorberex.jaws.service.ConfigparamCache;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.BerechtigungRegistriertDao;
import de.lorberex.pvlight.dataaccess.dao.MonitoringDao;
import de.lorberex.pvlight.dataaccess.dao.repository.BerechtigungenVerlaufRepository;
import de.lorberex.pvlight.dataaccess.model.TResponse;
import de.lorberex.pvlight.dataaccess.model.register.IBerechtigungRegistriert;
import de.lorberex.pvlight.ws.client.WSClient;
import de.lorberex.services.KAOrganisationService;
import de.lorberex.util.TXFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

import vdv.ka.common._2.StatusCode;
import vdv.ka.common._2.VXMessageType;
import vdv.ka.ion._2.BerechtigungIDType;
import vdv.ka.ion._2.EFMProduktIDType;
import vdv.ka.kvp._2.KVPPortType;

/**
 * Stellt Hilfsfunktionen für alle anderen KvpAnwendungsfallBerechtigungen bereit.
 */
public class AbstractKvpAnwendungsfallBerechtigung {
    /**
     * Client that subclasses use to send their transaction messages; the qualifier selects the
     * bean named kvp_ws_client.
     */
    @Qualifier("kvp_ws_client")
    @Autowired
    public WSClient<KVPPortType> wsClient;

    @Autowired
    public MonitoringDao monitoringDao;

    @Autowired
    public BerechtigungRegistriertDao berechtigungRegistriertDao;

    @Autowired
    public TXFactory txFactory;

    @Autowired
    private KAOrganisationService stammdatenService;

    @Autowired
    public ConfigparamCache configparamCache;

    @Autowired
    public BerechtigungenVerlaufRepository berechtigungenVerlaufRepository;

    /**
     * Both ID builders read getBerHilfsID(), so it must be non-null; its KVP ID serves as the
     * product's organisation ID here and as the authorization's KVP ID below.
     */
    protected static EFMProduktIDType createProduktId(IBerechtigungRegistriert berechtigung) {
        final EFMProduktIDType efmProduktIDType = new EFMProduktIDType();
        efmProduktIDType.setProduktNummer(berechtigung.getProduktNummer());
        efmProduktIDType.setOrganisationID(berechtigung.getBerHilfsID().getKvpId());
        return efmProduktIDType;
    }

    protected static BerechtigungIDType createBerechtigungId(IBerechtigungRegistriert berechtigung) {
        final BerechtigungIDType berechtigungIDType = new BerechtigungIDType();
        berechtigungIDType.setBerechtigungNummer(berechtigung.getBerHilfsID().getBerechtigungsNr());
        berechtigungIDType.setKvpID(berechtigung.getBerHilfsID().getKvpId());
        return berechtigungIDType;
    }

    /**
     * Pr&uuml;ft die <code>statusCode</code> auf 1.
     *
     * @param response
     * @throws PVLightException
     */
    protected static void checkVXMessageResponse(TResponse<VXMessageType> response) throws PVLightException {
        // Three outcomes: a missing reply body throws an unchecked IllegalStateException, any
        // status other than VALUE_1 throws a PVLightException carrying code and text, and VALUE_1
        // returns silently; the response itself must not be null.
        final VXMessageType txResponse = response.getTxResponse();
        if (txResponse == null) {
            throw new IllegalStateException("VXMessage erwartet");
        } else if (txResponse.getStatusCode() != StatusCode.VALUE_1) {
            throw new PVLightException("Übertragungsfehler Code: " + txResponse.getStatusCode() + " Text: " + txResponse.getStatusText());
        }
    }

    /**
     * Pr&uuml;ft, ob die Organisation nicht gesperrt ist.
     *
     * @param organisationsID
     * @param rolle
     * @throws PVLightException
     */
    protected void checkOrgSperrung(int organisationsID, Long rolle) throws PVLightException {
        // The int ID is widened to long and the Long role narrowed to int for the service call; a
        // null rolle throws a NullPointerException here.
        final boolean isOrgGesperrt = stammdatenService.isOrgGesperrt(new Integer(organisationsID).longValue(), rolle.intValue());
        if (isOrgGesperrt) {
            throw new PVLightException("Die Organisation mit orgId=" + organisationsID + " und rolle=" + rolle + " ist gesperrt");
        }
    }

    /**
     * Liefert die Kvp-Rolle
     *
     * @return
     */
    protected long getKvpRolle() {
        // Looks up sys_kvp_rolle in the cached short-valued parameter map and widens it to long;
        // if the lookup yields null, the unboxing call throws a NullPointerException.
        return configparamCache.getSystemparameterMapShort().get(ConfigParameterPVLight.sys_kvp_rolle.toString()).longValue();
    }
}
