/*
 * Requests that the lock on a registered authorization be lifted. It loads the authorization and
 * the history entry returned by findNewestByKvpIdAndBid. It then requires that the KVP
 * organisation is not locked, that the lock status code is not 0, and that this entry shows action
 * 1 with message code 1 or 2. It sends a TXSAANFBType message carrying the reason taken from that
 * entry and validates the reply. Only then does it store the VALUE_2 status code and append a
 * history record with action 2 and the same reason, so nothing is merged or saved unless the reply
 * carries status VALUE_1.
 */
package de.lorberex.services.kvp.berechtigung;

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
import vdv.ka.kvp_dl_pv._2.TXSAANFBType;

@Service
public class KvpAnwendungsfallBerechtigungSperraufhebungsanforderung extends AbstractKvpAnwendungsfallBerechtigung {

    @Transactional
    public synchronized void sperraufhebungsanforderungErzeugen(long berechtigungID) throws InstantiationException, IllegalAccessException, Throwable {

        final BerechtigungRegistriert berechtigung = berechtigungRegistriertDao.findById(berechtigungID);
        // The KVP ID is read straight from the helper ID, so the loaded record must have one; the
        // history lookup pairs that KVP ID with the same berechtigungID.
        final int kvpId = berechtigung.getBerHilfsID().getKvpId();
        final BerechtigungenVerlauf berechtigungenVerlauf = berechtigungenVerlaufRepository.findNewestByKvpIdAndBid(kvpId, berechtigungID);

        // Checks run organisation first, then the authorization's own status, then the history
        // entry; the first one that fails throws a PVLightException and nothing is sent.
        checkOrgSperrung(kvpId, getKvpRolle());
        checkBerechtigungGesperrt(berechtigung);
        checkBerechtigungEntsperrbar(berechtigungenVerlauf);

        sperraufhebungsanforderungSendenUndRegistrieren(berechtigungID, berechtigung, berechtigungenVerlauf);
    }

    private void sperraufhebungsanforderungSendenUndRegistrieren(long berechtigungID, BerechtigungRegistriert berechtigung, BerechtigungenVerlauf berechtigungenVerlauf) throws InstantiationException, IllegalAccessException, Throwable {

        // The reason is not a parameter: it is copied from the history entry that passed
        // checkBerechtigungEntsperrbar, and the same value goes into the new history record.
        final TXSAANFBType txsaanfbType = createTXMessageSperraufhebungsanforderungErzeugen(berechtigung, berechtigungenVerlauf.getSperrUndSperrAufhebungsGrund());
        final TResponse<VXMessageType> response = sendAndSaveTXMessageSperraufhebungsanforderungErzeugen(txsaanfbType);

        // Runs only after the reply passed checkVXMessageResponse.
        berechtigung.setSperrStatusTypeCode(convertSperrStatusType(SperrStatusType.VALUE_2));
        berechtigungRegistriertDao.merge(berechtigung);

        createAndSaveBerechtigungenVerlauf(berechtigung, txsaanfbType.getBerBerechtigungID(), response.getMonitoring(), berechtigungenVerlauf.getSperrUndSperrAufhebungsGrund());
    }

    private TResponse<VXMessageType> sendAndSaveTXMessageSperraufhebungsanforderungErzeugen(TXSAANFBType txsaanfbType) throws Throwable {
        final TResponse<VXMessageType> response = wsClient.sendAndSaveSyncTX(txsaanfbType);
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
        // Action 2 marks the unlock request. If this entry is what findNewestByKvpIdAndBid returns
        // on a later attempt, isBerechtigungenEntsperrbar refuses it, because its action is not 1
        // and its message code is 0.
        berechtigungenVerlauf.setAktion(2);
        berechtigungenVerlauf.setSperrUndSperrAufhebungsGrund(sperrUndSperrAufhebungsGrund);
        berechtigungenVerlauf.setMitteilungTransequenznummer(0L);
        berechtigungenVerlauf.setMitteilungCode(0);
        berechtigungenVerlauf.setBearbeitung(null);
        berechtigungenVerlauf.setBearbeitungsstatus(new Integer(0).shortValue());

        berechtigungenVerlaufRepository.save(berechtigungenVerlauf);
    }

    private TXSAANFBType createTXMessageSperraufhebungsanforderungErzeugen(IBerechtigungRegistriert berechtigungRegistriert, int sperrUndAufhebungsgrund) throws InstantiationException, IllegalAccessException {

        final int kvpId = berechtigungRegistriert.getBerHilfsID().getKvpId();
        // Unlike the lock-request service, the role comes through getKvpRolle; both read
        // sys_kvp_rolle.
        final long kvpRolle = getKvpRolle();

        // Tagged with the unlock-request use case; the payload fields are filled the same way as
        // in the lock request's message.
        final TXSAANFBType txsaanfbType = txFactory.createTxObjectForSend(TXSAANFBType.class, kvpId, kvpRolle, AfNames.BERECHTIGUNG_SPERRAUFHEBUNG_ANFORDERUNG);
        txsaanfbType.setBerBerechtigungID(createBerechtigungId(berechtigungRegistriert));
        txsaanfbType.setProdProduktID(createProduktId(berechtigungRegistriert));
        txsaanfbType.setSperrSperrgrund(sperrUndAufhebungsgrund);

        return txsaanfbType;
    }

    /**
     * Prüft, ob die Berechtigung entsperrbar ist.
     *
     * @param berechtigungenVerlauf
     * @throws PVLightException
     */
    private static void checkBerechtigungEntsperrbar(BerechtigungenVerlauf berechtigungenVerlauf) throws PVLightException {
        if (!isBerechtigungenEntsperrbar(berechtigungenVerlauf)) {
            throw new PVLightException("Berechtigung nicht entsperrbar");
        }
    }

    /**
     * Prüft, ob Berechtigung zur Zeit gesperrt ist.
     *
     * @param berechtigung
     * @throws PVLightException
     */
    private static void checkBerechtigungGesperrt(IBerechtigungRegistriert berechtigung) throws PVLightException {
        // Inverse of the lock service's check: code 0 means not locked and is refused.
        if (berechtigung.getSperrStatusTypeCode() == 0) {
            throw new PVLightException("Berechtigung nicht gesperrt");
        }
    }

    /**
     * prüft, ob die Berechtigung entsperrbar ist. Ist nur der Fall, wenn die Aktion des letzten Eintrages Sperren ist und der Mitteilungscode 1 oder 2 ist.
     *
     * @param berechtigungenVerlauf
     * @return
     */
    private static boolean isBerechtigungenEntsperrbar(BerechtigungenVerlauf berechtigungenVerlauf) {
        // A null entry, meaning no history was found, yields false. Example: action 1 with message
        // code 2 passes, while action 1 with code 0 (as the lock request writes it) fails, and so
        // does action 2 with any code.
        return berechtigungenVerlauf != null && berechtigungenVerlauf.getAktion() == 1
                && (berechtigungenVerlauf.getMitteilungCode() == 1 || berechtigungenVerlauf.getMitteilungCode() == 2);
    }

    private static int convertSperrStatusType(SperrStatusType sperrStatusType) {
        // Same conversion as in the lock service: the enum's value() narrowed to int.
        return new Long(sperrStatusType.value()).intValue();
    }
}
