/*
 * Handles a TXSFREIMITB lock-release message transaction in the same steps as the lock-message
 * handler. It checks the transaction type and emits a message for the decision code. It resolves
 * exactly one registered Berechtigung for the candidate and sets its lock status to 1 for code
 * VALUE_3. It then records the code, transaction sequence number and timestamp on that
 * Berechtigung's newest history entry. Only the concrete transaction type, the status value 1 and
 * the message numbers differ.
 */
package de.lorberex.pvlight.ws.action.register.sperrmitteilung;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.BerechtigungRegistriertDao;
import de.lorberex.pvlight.dataaccess.dao.repository.BerechtigungenVerlaufRepository;
import de.lorberex.pvlight.dataaccess.model.register.BerechtigungRegistriert;
import de.lorberex.pvlight.dataaccess.model.sperrwesen.BerechtigungenVerlauf;
import de.lorberex.pvlight.schema.TxTyp;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Aktion;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.ion._2.BerechtigungIDType;
import vdv.ka.ion._2.MitteilungCODEType;
import vdv.ka.kvp_dl_pv._2.TXSFREIMITBType;

@Aktion
public class SperraufhebungMitteilungRegistrieren extends Action {

    /**
     * Spring-injected DAO that finds the candidate Berechtigung and merges its new status.
     */
    @Autowired
    BerechtigungRegistriertDao berechtigungRegistriertDao;

    /**
     * Spring-injected repository from which the newest history entry is loaded and saved back.
     */
    @Autowired
    BerechtigungenVerlaufRepository berechtigungenVerlaufRepository;

    @Override
    public void execute() throws PVLightException, Exception {
        // Rejects other transaction types before the cast, which would otherwise throw
        // ClassCastException.
        if (!getMonitoring().isTxVonTyp(TxTyp.TXSFREIMITB)) {
            throw new IllegalStateException("Transaktiontype " + getMonitoring().getTransactionName() + " not supported");
        }

        TXSFREIMITBType txsfreimitbType = (TXSFREIMITBType) getMonitoring().getTxBase();
        sperraufhebungMitteilungRegistrieren(txsfreimitbType);

    }

    private void sperraufhebungMitteilungRegistrieren(TXSFREIMITBType txsfreimitbType) {
        // Message handling comes first, so an unhandled decision code aborts before the
        // Berechtigung or history is touched.
        messageZuMitteilungRegistrieren(txsfreimitbType);
        BerechtigungRegistriert berechtigung = updateBerechtigungSperrStatus(txsfreimitbType);
        updateBerechtigungVerlauf(txsfreimitbType, berechtigung);
    }

    private void updateBerechtigungVerlauf(TXSFREIMITBType txsfreimitbType, BerechtigungRegistriert berechtigung) {
        // Looks up the newest history entry by the candidate's KvpID and the database id of the
        // Berechtigung resolved earlier.
        BerechtigungenVerlauf berechtigungenVerlauf = berechtigungenVerlaufRepository.findNewestByKvpIdAndBid(
                txsfreimitbType.getBerSperrkandidat().getKvpID(),
                berechtigung.getId());

        // The decision code's value() is wrapped in a Long and narrowed to int for storage.
        berechtigungenVerlauf.setMitteilungCode(new Long(txsfreimitbType.getSperrEntscheidung().value()).intValue());
        berechtigungenVerlauf.setMitteilungTransequenznummer(txsfreimitbType.getTxbase().getTransTransaktionID().getTransSequenznummer());
        berechtigungenVerlauf.setBearbeitung(txsfreimitbType.getTxbase().getTransTransaktionsZeitpunkt());
        // Bearbeitungsstatus 1 is stored as a short on every run, whichever decision code arrived.
        berechtigungenVerlauf.setBearbeitungsstatus(new Integer(1).shortValue());
        berechtigungenVerlaufRepository.save(berechtigungenVerlauf);
    }

    private BerechtigungRegistriert updateBerechtigungSperrStatus(TXSFREIMITBType txsfreimitbType) {
        BerechtigungRegistriert berechtigungRegistriert = findBerechtigung(txsfreimitbType);
        // Only VALUE_3 triggers the status change and merge; codes 1, 2 and 4 leave the stored
        // Berechtigung as it is.
        if (MitteilungCODEType.VALUE_3.equals(txsfreimitbType.getSperrEntscheidung())) {
            berechtigungRegistriert.setSperrStatusTypeCode(1); //aufgehoben
            berechtigungRegistriertDao.merge(berechtigungRegistriert);
        }

        return berechtigungRegistriert;
    }

    private BerechtigungRegistriert findBerechtigung(TXSFREIMITBType txsfreimitbType) {
        BerechtigungIDType berSperrkandidat = txsfreimitbType.getBerSperrkandidat();
        List<BerechtigungRegistriert> berechtigungen = berechtigungRegistriertDao.findAll(berSperrkandidat);

        // A missing or ambiguous match throws with the KvpID and Berechtigung number, so every
        // later step works on exactly one entity.
        if (berechtigungen.isEmpty() || berechtigungen.size() > 1) {
            throw new IllegalStateException(
                    String.format("Berechtigung nicht eindeutig zuordenbar! (KvpID: %d BerechtigungNummer: %d)",
                            berSperrkandidat.getKvpID(),
                            berSperrkandidat.getBerechtigungNummer()));
        }

        return berechtigungen.get(0);
    }

    private void messageZuMitteilungRegistrieren(TXSFREIMITBType txsfreimitbType) {
        // VALUE_1 and VALUE_2 are silent, VALUE_3 emits 1004 and VALUE_4 emits 1050; any other
        // value throws.
        switch (txsfreimitbType.getSperrEntscheidung()) {
            case VALUE_1:
            case VALUE_2:
                break;
            case VALUE_3:
                // Here the concatenation sits inside the condition, so a missing monitoring passes
                // a real null instead of the text "null".
                getMessageService().message(1004, monitoring != null ? "" + monitoring.getId() : null);
                break;
            case VALUE_4:
                getMessageService().message(1050, monitoring != null ? "" + monitoring.getId() : null);
                break;
            default:
                throw new IllegalStateException("Value not catched: " + txsfreimitbType.getSperrEntscheidung());
        }
    }

}
