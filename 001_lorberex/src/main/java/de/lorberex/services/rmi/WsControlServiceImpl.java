/*
 * A Spring service that implements the remote control interface WsControlService, mostly by
 * forwarding each call unchanged to an injected collaborator and returning its result.
 * Collaborators include the organisation, KOSE, KVP, SAM register, key-blocking, ZVM,
 * control-register, EFM and CSV services. The class keeps no state of its own beyond these beans,
 * so calls need no particular order. A few methods add their own logic: a constant connection
 * check, a system-parameter reset that logs cache failures and carries on, and overloads that fill
 * in a default or fixed argument.
 */
package de.lorberex.services.rmi;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.KAOrganisation;
import de.lorberex.pvlight.dataaccess.model.register.MkpvId;
import de.lorberex.pvlight.dataaccess.model.sperrwesen.KoseKonfiguration;
import de.lorberex.pvlight.schema.ITPBase;
import de.lorberex.pvlight.share.dto.efm.EfmDataDto;
import de.lorberex.pvlight.share.service.rmi.WsControlService;
import de.lorberex.pvlight.share.sperrwesen.sperrliste.SperrlistenRequestType;
import de.lorberex.pvlight.ws.monitoring.TXErneutVersenden;
import de.lorberex.pvlight.ws.stammdaten.OrgListAnfordern;
import de.lorberex.services.AFCache;
import de.lorberex.services.EfmService;
import de.lorberex.services.KAOrganisationService;
import de.lorberex.services.KontrollRegisterService;
import de.lorberex.services.PKICache;
import de.lorberex.services.SamRegisterService;
import de.lorberex.services.Selbsttest;
import de.lorberex.services.WSCache;
import de.lorberex.services.ah.AhService;
import de.lorberex.services.csv.CsvService;
import de.lorberex.services.impl.WSClientRVSTlsMemCache;
import de.lorberex.services.impl.WSClientTlsMemCache;
import de.lorberex.services.kose.KoseService;
import de.lorberex.services.kvp.KvpService;
import de.lorberex.services.sperrwesen.key.ISperrAnforderungenKeyService;
import de.lorberex.services.sperrwesen.key.ISperrAufhebungAnforderungenKeyService;
import de.lorberex.services.sperrwesen.key.ISperrAuftragKeyService;
import de.lorberex.services.sperrwesen.key.ISperrFreigabeAuftragKeyService;
import de.lorberex.services.zvm.ZvmRegistrationService;
import de.lorberex.vdv.ion.security.exception.IONException;

import java.util.Calendar;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

import vdv.ka.ion._2.TXRETType;
import vdv.ka.kose._2.TXSInfBerRespType;
import vdv.ka.kose._2.TXSInfOrgRespType;
import vdv.ka.kose._2.TXSLDNMRespType;
import vdv.ka.kose._2.TXSLKAsymRespType;
import vdv.ka.kose._2.TXSLKSymRespType;
import vdv.ka.kose._2.TXSLNMRespType;
import vdv.ka.kose._2.TXSLOrgRespType;
import vdv.ka.kose._2.TXSLSamRespType;
import vdv.ka.kose._2.TXSNAWListRespType;
import vdv.ka.zvm.common._1.DiensteAbmeldenRespType;
import vdv.ka.zvm.common._1.DiensteAnmeldenRespType;

/**
 * Registered as a Spring bean, so every field below is injected by the container; methods called
 * before injection completes would fail on null fields.
 */
@Service
public class WsControlServiceImpl implements WsControlService {
    /**
     * Used only to log failed cache resets and to leave a warn-level trace of the bulk KOSE
     * deletions.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(WsControlServiceImpl.class);

    @Autowired private KAOrganisationService kaorgService;
    @Autowired private CsvService csvService;
    @Autowired private OrgListAnfordern orgListAnfordern;
    @Autowired private TXErneutVersenden txErneutVersenden;
    @Autowired private KoseService koseService;
    @Autowired private ZvmRegistrationService zvmRegistrationService;
    @Autowired private AhService ahService;
    @Autowired private KvpService kvpService;
    @Autowired private AFCache afMemCache;
    @Autowired
    @Qualifier("sperrAnforderungenKeyService")
    private ISperrAnforderungenKeyService sperrAnforderungenKeyService;
    @Autowired
    @Qualifier("sperrAufhebungAnforderungenKeyService")
    private ISperrAufhebungAnforderungenKeyService sperrAufhebungAnforderungenKeyService;
    @Autowired
    @Qualifier("sperrAuftragKeyService")
    private ISperrAuftragKeyService sperrAuftragKeyService;
    @Autowired
    @Qualifier("sperrFreigabeAuftragKeyService")
    private ISperrFreigabeAuftragKeyService sperrFreigabeAuftragKeyService;
    @Autowired private SamRegisterService samRegisterService;
    @Autowired private WSCache wsCache;
    @Autowired private Selbsttest selbsttest;
    @Autowired private WSClientTlsMemCache tlsCache;
    @Autowired private WSClientRVSTlsMemCache rvsTlsCache;
    @Autowired private PKICache pkiCache;
    @Autowired private EfmService efmService;

    @Autowired private KontrollRegisterService kontrollRegisterService;

    /**
     * Returns a fixed string without touching any collaborator, so success shows only that the
     * remote endpoint answers, not that the backing services work.
     */
    public String testConnection() {
        return "Ok";
    }

    public void ermittleOrgListe() throws PVLightException, Exception {
        orgListAnfordern.ermittleOrgListe();
    }

    /**
     * The system parameters are loaded first and without a guard, so if that call throws, no cache
     * is reset and the exception reaches the caller.
     */
    public void initializeSystemParameters() {
        afMemCache.initSystemParam();
        // Each cache reset has its own try block, so an IONException from one is logged and the
        // remaining resets still run. Resets run in the order WS, TLS, RVS-TLS, then PKI. Any
        // other exception type is not caught, so it skips the later resets.
        try {
            wsCache.reset();
        } catch (IONException e) {
            LOGGER.error(e.getMessage(), e);
        }
        try {
            tlsCache.reset();
        } catch (IONException e) {
            LOGGER.error(e.getMessage(), e);
        }
        try {
            rvsTlsCache.reset();
        } catch (IONException e) {
            LOGGER.error(e.getMessage(), e);
        }
        try {
            pkiCache.reset();
        } catch (IONException e) {
            LOGGER.error(e.getMessage(), e);
        }

    }

    @Override
    public DiensteAnmeldenRespType registerAtZvm() {
        // The ZVM response object is passed back as-is, so the caller must inspect it for success
        // or failure.
        return zvmRegistrationService.registerAtZvm();
    }

    @Override
    public DiensteAbmeldenRespType unregisterAtZvm() {
        return zvmRegistrationService.unregisterAtZvm();
    }

    public TXRETType koseKonfigurationAdd(KoseKonfiguration koseKonfiguration)
            throws PVLightException {
        return koseService.koseKonfigurationAdd(koseKonfiguration);
    }

    /**
     * The warning is logged before the deletion, so the trace appears even when the delegate
     * throws. The call goes to the KOSE method that deletes all products for the one organisation.
     */
    public void koseKonfigurationDeleteAllForOneOrg(KoseKonfiguration koseKonfiguration) throws PVLightException {
        LOGGER.warn("WsControlServiceImpl - koseKonfigurationDeleteAllForOneOrg");
        koseService.koseKonfigurationDeleteAllProdukteByOneOrg(koseKonfiguration);
    }

    /**
     * Follows the same pattern as the method above, but forwards to the KOSE operation that
     * deletes the "Eintrag Alle" entries for one organisation.
     */
    public void koseKonfigurationDeleteEintragAlleForOneOrg(KoseKonfiguration koseKonfiguration) throws PVLightException {
        LOGGER.warn("WsControlServiceImpl - koseKonfigurationDeleteEintragAlleForOneOrg");
        koseService.koseKonfigurationDeleteEintragAlleByOneOrg(koseKonfiguration);
    }


    public TXRETType koseKonfigurationDelete(KoseKonfiguration koseKonfiguration)
            throws PVLightException {
        return koseService.koseKonfigurationDelete(koseKonfiguration);
    }

    public TXRETType koseKonfigurationDeleteFromAkzeptant(KoseKonfiguration koseKonfiguration) throws PVLightException {
        return koseService.koseKonfigurationDeleteFromAkzeptant(koseKonfiguration);
    }

    public TXSNAWListRespType sperrNachweiseAnfordern() throws PVLightException {
        return koseService.sperrNachweiseAnfordern();
    }

    /**
     * The authorisation ID and the combined blocking/unblocking reason code are forwarded
     * unchanged to the KVP service.
     */
    public void sperrAnforderungErzeugen(long berechtigungID, int sperrUndSperrAufhebungsGrund) throws PVLightException {
        kvpService.sperrAnforderungErzeugen(berechtigungID, sperrUndSperrAufhebungsGrund);
    }

    public TXSInfOrgRespType sperrinformationenOrganisationAnfordern() {
        return koseService.sperrinformationenOrganisationenAnfordern();
    }

    public TXSInfBerRespType sperrinformationenBerechtigungenAnfordern() {
        return koseService.sperrinformationenBerechtigungenAnfordern();
    }

    /**
     * Symmetric keys are addressed by MkpvId plus organisation ID, while the asymmetric variants
     * below take the raw signature key bytes instead.
     */
    public void symmetrischenSchluesselFreigeben(MkpvId keyId,Long orgId) throws PVLightException {
        koseService.symmetrischenSchluesselFreigeben(keyId,orgId);
    }

    public void symmetrischenSchluesselSperren(MkpvId keyId, Long orgId, Calendar akzeptanzende, Integer sperrgrund) throws PVLightException {
        koseService.symmetrischenSchluesselSperren(keyId, orgId, akzeptanzende, sperrgrund);
    }

    public void asymmetrischenSchluesselFreigeben(byte[] signaturschluessel) throws PVLightException {
        koseService.asymmetrischenSchluesselFreigeben(signaturschluessel);
    }

    public void asymmetrischenSchluesselSperren(byte[] signaturschluessel,Calendar akzeptanzende, Integer sperrgrund) throws PVLightException {
        koseService.asymmetrischenSchluesselSperren(signaturschluessel, akzeptanzende, sperrgrund);
    }

    /**
     * The SAM sequence number is forwarded together with the SAM ID and reason; the
     * blocking-removal variant below takes the same three values.
     */
    public void samSperrungAnfordern(long samID, Integer sperrgrund, long samSequenznummer) throws PVLightException {
        samRegisterService.samSperrungAnfordern(samID, sperrgrund, samSequenznummer);
    }

    public void samSperraufhebungAnfordern(long samID, Integer sperrgrund, long samSequenzNummer) throws PVLightException {
        samRegisterService.samSperraufhebungAnfordern(samID, sperrgrund, samSequenzNummer);
    }

    /**
     * Defaults txEber to true. For example, resendKontrolldaten(42L) behaves exactly like
     * resendKontrolldaten(42L, true).
     */
    public void resendKontrolldaten(Long kontrolldatenId) throws PVLightException {
        resendKontrolldaten(kontrolldatenId, true);
    }

    public void resendKontrolldaten(Long kontrolldatenId, boolean txEber) throws PVLightException {
        kontrollRegisterService.resendKontrolldaten(kontrolldatenId, txEber);
    }

    // Nur für Testzwecke
    public void csvExportTest() throws PVLightException {
        // The argument is fixed at 1, so callers cannot choose another value through this entry
        // point.
        csvService.csvExportTest(1);
    }

    /**
     * The collection is handed to the EFM service as received; this method adds no empty or null
     * check.
     */
    public void initEfmDaten(Collection<EfmDataDto> efm) {
        efmService.initEfmDaten(efm);
    }

    @Override
    public KAOrganisation getOrganisation(Integer orgID, Integer rolle) {
        return kaorgService.getOrganisation(orgID, rolle);
    }

    /**
     * T is inferred from the bound of the request type, so callers get the specific response type
     * back without a cast. The wildcard also accepts requests whose type parameter is a subtype of
     * T.
     */
    public <T extends ITPBase> T sperrlisteAnfordern(SperrlistenRequestType<? extends T> sperrlistenRequestType) throws PVLightException{
        return koseService.sperrlisteAnfordern(sperrlistenRequestType);
    }

    /**
     * This method and the five after it each request one fixed kind of blocking list, with no
     * request parameter, and return the KOSE response directly.
     */
    public TXSLDNMRespType sperrlisteDNMAnfordern() throws PVLightException{
        return koseService.sperrlisteDNMAnfordern();
    }

    public TXSLNMRespType sperrlisteNMAnfordern() throws PVLightException{
        return koseService.sperrlisteNMAnfordern();
    }

    public TXSLOrgRespType sperrlisteOrgAnfordern() throws PVLightException{
        return koseService.sperrlisteOrgAnfordern();
    }

    public TXSLSamRespType sperrlisteSAMAnfordern() throws PVLightException{
        return koseService.sperrlisteSAMAnfordern();
    }

    public TXSLKSymRespType sperrlisteKeySymAnfordern() throws PVLightException{
        return koseService.sperrlisteKeySymAnfordern();
    }

    public TXSLKAsymRespType sperrlisteKeyAsymAnfordern() throws PVLightException{
        return koseService.sperrlisteKeyAsymAnfordern();
    }

    /**
     * Unlike the key-based variants, this one takes only the authorisation ID and no reason or end
     * date.
     */
    public void sperrAufhebungsAnforderungErzeugen(long berechtigungID) throws PVLightException {
        kvpService.sperrAufhebungsAnforderungErzeugen(berechtigungID);
    }

    /**
     * Each key operation from here on comes as a pair of overloads, one taking an MkpvId and one a
     * Long key ID. Java picks the overload from the argument's static type, so a primitive long is
     * boxed to the Long variant. A bare null literal would be ambiguous and fail to compile.
     */
    public void sperrAnforderungErzeugenKey(MkpvId keyId, Integer sperrgrund, Calendar akzeptanzEnde) throws PVLightException {
        sperrAnforderungenKeyService.sperrAnforderungErzeugenKey(keyId, sperrgrund, akzeptanzEnde);
    }

    public void sperrAnforderungErzeugenKey(Long keyId, Integer sperrgrund, Calendar ae) throws PVLightException {
        sperrAnforderungenKeyService.sperrAnforderungErzeugenKey(keyId, sperrgrund, ae);
    }

    /**
     * Forwards to the blocking-order service, which also creates the blocking notices further
     * down.
     */
    public void sperrAuftragErzeugenKey(MkpvId keyId, Integer sperrgrund, Calendar akzeptanzEnde) throws PVLightException {
        sperrAuftragKeyService.sperrAuftragErzeugenKey(keyId, sperrgrund, akzeptanzEnde);
    }

    public void sperrAuftragErzeugenKey(Long sKey, Integer sperrgrund, Calendar akzeptanzEnde) throws PVLightException {
        sperrAuftragKeyService.sperrAuftragErzeugenKey(sKey, sperrgrund, akzeptanzEnde);
    }

    /**
     * Release orders take only the key identifier; there is no reason code or acceptance end date.
     */
    public void sperrFreigabeAuftragErzeugenKey(MkpvId keyId) throws PVLightException {
        sperrFreigabeAuftragKeyService.sperrFreigabeAuftragErzeugenKey(keyId);
    }

    public void sperrFreigabeAuftragErzeugenKey(Long keyId) throws PVLightException {
        sperrFreigabeAuftragKeyService.sperrFreigabeAuftragErzeugenKey(keyId);
    }

    /**
     * Both overloads forward to sperrAufhebungAnforderungErzeugenKey on the service for
     * blocking-removal requests.
     */
    public void sperrAufgebungsAnforderungErzeugenKey(MkpvId keyId) throws PVLightException {
        sperrAufhebungAnforderungenKeyService.sperrAufhebungAnforderungErzeugenKey(keyId);
    }

    public void sperrAufgebungsAnforderungErzeugenKey(Long keyId) throws PVLightException {
        sperrAufhebungAnforderungenKeyService.sperrAufhebungAnforderungErzeugenKey(keyId);
    }

    /**
     * The transaction ID, KVP ID and role are passed through in that order to the resend
     * component.
     */
    public void resendTX(Long id, Long kvpID, Long rolle) throws PVLightException {
        txErneutVersenden.resendTX(id, kvpID, rolle);
    }

    /**
     * Blocking notices are produced by the same blocking-order service that creates the orders,
     * with the sequence and code forwarded unchanged.
     */
    public void sperrMitteilungErzeugen(Long asymKeyId, Long sequenz, int code) throws PVLightException {
        sperrAuftragKeyService.sperrMitteilungErzeugen(asymKeyId, sequenz, code);
    }

    public void sperrMitteilungErzeugen(MkpvId asymKeyId, Long sequenz, int code) throws PVLightException {
        sperrAuftragKeyService.sperrMitteilungErzeugen(asymKeyId, sequenz, code);
    }

    /**
     * Release notices likewise go to the release-order service, for both the Long and the MkpvId
     * form of the key.
     */
    public void sperrFreigabeMitteilungErzeugen(Long asymKeyId, Long sequenz, int code) throws PVLightException {
        sperrFreigabeAuftragKeyService.sperrFreigabeMitteilungErzeugen(asymKeyId, sequenz, code);
    }

    public void sperrFreigabeMitteilungErzeugen(MkpvId asymKeyId, Long sequenz, int code) throws PVLightException {
        sperrFreigabeAuftragKeyService.sperrFreigabeMitteilungErzeugen(asymKeyId, sequenz, code);
    }
}
