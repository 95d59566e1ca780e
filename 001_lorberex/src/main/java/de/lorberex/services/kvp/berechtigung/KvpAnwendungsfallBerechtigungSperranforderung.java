/*
 * Requests a lock for one registered authorization. The entry method loads the authorization and
 * refuses it if its KVP organisation is locked or its lock status code is not 0. It then builds a
 * TXSANFBType message, sends it synchronously and checks the reply. Only after that does it store
 * the new lock status and append a history record with action 1. Because of this order, nothing is
 * written locally unless the reply carries status VALUE_1; a failed check or send throws before
 * merge and save.
 */
package de.lorberex.services.kvp.berechtigung;

import de.lorberex.jaws.config.ConfigParameterPVLight;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.AfNames;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.dataaccess.model.TResponse;
import de.lorberex.pvlight.dataaccess.model.register.BerechtigungRegistriert;
import de.lorberex.pvlight.dataaccess.model.register.IBerechtigungRegistriert;
import de.lorberex.pvlight.dataaccess.model.sperrwesen.BerechtigungenVerlauf;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import vdv.ka.common._2.VXMessageType;
import vdv.ka.ion._2.BerechtigungIDType;
import vdv.ka.kose.types._2.SperrStatusType;
import vdv.ka.kvp_dl_pv._2.TXSANFBType;

@Service
public class KvpAnwendungsfallBerechtigungSperranforderung extends AbstractKvpAnwendungsfallBerechtigung {

    /**
     * synchronized serialises the check, send and merge sequence for calls on this bean instance.
     */
    @Transactional
    public synchronized void sperrAnforderungErzeugen(long berechtigungID, int sperrUndAufhebungsgrund) throws InstantiationException, IllegalAccessException, Throwable {
        final BerechtigungRegistriert berechtigung = berechtigungRegistriertDao.findById(berechtigungID);

        // A missing record, or one without helper ID, is rejected up front because every later
        // step reads getBerHilfsID().
        if (berechtigung == null || berechtigung.getBerHilfsID() == null) {
            throw new IllegalStateException("Es wurde keine Berechtigung gedunden (berechtigungID=" + berechtigungID + " sperrgrund=" + sperrUndAufhebungsgrund + ") ");
        }

        checkOrgSperrung(berechtigung.getBerHilfsID().getKvpId(), getKvpRolle());
        checkBerechtigungGesperrt(berechtigung);

        sperrAnforderungSendenUndRegistrieren(berechtigungID, sperrUndAufhebungsgrund, berechtigung);
    }

    private void sperrAnforderungSendenUndRegistrieren(long berechtigungID, int sperrUndAufhebungsgrund, BerechtigungRegistriert berechtigung) throws InstantiationException, IllegalAccessException, Throwable {

        final TXSANFBType txsanfbType = createTXMessageSperrAnforderungErzeugen(berechtigung, sperrUndAufhebungsgrund);

        final TResponse<VXMessageType> response = sendAndSaveTXMessageSperrAnforderungErzeugen(txsanfbType);

        // Reached only after checkVXMessageResponse accepted the reply, so the local status
        // changes to the VALUE_1 code only for an acknowledged request.
        berechtigung.setSperrStatusTypeCode(convertSperrStatusType(SperrStatusType.VALUE_1));
        berechtigungRegistriertDao.merge(berechtigung);

        // The history takes the IDs from the message just sent, and the transaction time and
        // sequence number from the reply's monitoring data.
        createAndSaveBerechtigungenVerlauf(berechtigung, txsanfbType.getBerBerechtigungID(), response.getMonitoring(), sperrUndAufhebungsgrund);
    }

    private TResponse<VXMessageType> sendAndSaveTXMessageSperrAnforderungErzeugen(final TXSANFBType txsanfbType) throws Throwable {
        final TResponse<VXMessageType> response = wsClient.sendAndSaveSyncTX(txsanfbType);
        checkVXMessageResponse(response);
        return response;
    }

    private void createAndSaveBerechtigungenVerlauf(IBerechtigungRegistriert berechtigung, BerechtigungIDType berechtigungIDType, Monitoring monitoring, int sperrUndSperrAufhebungsGrund) {
        final BerechtigungenVerlauf berechtigungenVerlauf = new BerechtigungenVerlauf();
        berechtigungenVerlauf.setBerechtigungsRegister(berechtigung);
        berechtigungenVerlauf.setKvpId(berechtigungIDType.getKvpID());
        berechtigungenVerlauf.setBerNummer(berechtigungIDType.getBerechtigungNummer());
        berechtigungenVerlauf.setDatum(monitoring.getTransTransaktionsZeitpunkt());
        berechtigungenVerlauf.setTransSequenznummer(monitoring.getTransTransaktionID().getTransSequenznummer());
        berechtigungenVerlauf.setAktion(1); // SPERRUNG
        berechtigungenVerlauf.setSperrUndSperrAufhebungsGrund(sperrUndSperrAufhebungsGrund);
        // The message fields start at 0. The unlock service accepts only a history entry with
        // action 1 and message code 1 or 2, so this entry as written does not make the
        // authorization unlockable.
        berechtigungenVerlauf.setMitteilungTransequenznummer(0L);
        berechtigungenVerlauf.setMitteilungCode(0);
        berechtigungenVerlauf.setBearbeitung(null);
        berechtigungenVerlauf.setBearbeitungsstatus(new Integer(0).shortValue());

        berechtigungenVerlaufRepository.save(berechtigungenVerlauf);
    }

    private TXSANFBType createTXMessageSperrAnforderungErzeugen(IBerechtigungRegistriert berechtigungRegistriert, int sperrUndAufhebungsgrund) throws InstantiationException, IllegalAccessException {

        final int kvpId = berechtigungRegistriert.getBerHilfsID().getKvpId();
        // Same parameter that getKvpRolle reads, taken here directly from the cache.
        final long kvpRolle = configparamCache.getSystemparameterMapShort().get(ConfigParameterPVLight.sys_kvp_rolle.toString()).longValue();

        // The factory creates the message for the authorization's KVP ID and role, tagged with the
        // lock-request use case; the setters then fill the authorization ID, product ID and
        // reason.
        final TXSANFBType txsanfbType = txFactory.createTxObjectForSend(TXSANFBType.class, kvpId, kvpRolle, AfNames.BERECHTIGUNG_SPERR_ANFORDERUNG);
        txsanfbType.setBerBerechtigungID(createBerechtigungId(berechtigungRegistriert));
        txsanfbType.setProdProduktID(createProduktId(berechtigungRegistriert));
        txsanfbType.setSperrSperrgrund(sperrUndAufhebungsgrund);

        return txsanfbType;
    }

    private static void checkBerechtigungGesperrt(IBerechtigungRegistriert berechtigung) throws PVLightException {
        // Any code other than 0 counts as locked, for example the code stored by an earlier lock
        // request.
        if (berechtigung.getSperrStatusTypeCode() != 0) {
            throw new PVLightException("Berechtigung bereits gesperrt");
        }
    }

    private static int convertSperrStatusType(SperrStatusType sperrStatusType) {
        // Takes the enum's value() as a long and narrows it to int for the stored status code.
        return new Long(sperrStatusType.value()).intValue();
    }
}
