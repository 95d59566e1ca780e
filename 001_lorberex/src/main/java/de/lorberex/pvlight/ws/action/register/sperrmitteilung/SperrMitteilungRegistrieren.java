/*
 * Handles a TXSMITB lock-message transaction. After checking the transaction type, it emits a
 * message for the decision code and resolves the one registered Berechtigung for the candidate. It
 * then sets that Berechtigung's lock status to 2 for code VALUE_3 and writes the code, sequence
 * number and timestamp into its newest history entry. The steps run in a fixed order: the message
 * switch rejects unhandled codes before anything is written, and the history lookup needs the
 * Berechtigung id found in the middle step.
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
import vdv.ka.kvp_dl_pv._2.TXSMITBType;

@Aktion
public class SperrMitteilungRegistrieren extends Action {

    /**
     * Spring-injected DAO used to look up the registered Berechtigung and merge its changed
     * status.
     */
    @Autowired
    BerechtigungRegistriertDao berechtigungRegistriertDao;

    /**
     * Spring-injected repository holding the Berechtigung history, of which only the newest entry
     * is read and updated.
     */
    @Autowired
    BerechtigungenVerlaufRepository berechtigungenVerlaufRepository;

    @Override
    public void execute() throws PVLightException, Exception {
        // Guards the cast below, which would otherwise fail with ClassCastException for any other
        // transaction type.
        if (!getMonitoring().isTxVonTyp(TxTyp.TXSMITB)) {
            throw new IllegalStateException("Transaktiontype " + getMonitoring().getTransactionName() + " not supported");
        }

        TXSMITBType txsmitbType = (TXSMITBType) getMonitoring().getTxBase();
        sperrMitteilungRegistrieren(txsmitbType);

    }

    private void sperrMitteilungRegistrieren(TXSMITBType txsmitbType) {
        // Runs first so that a code outside VALUE_1 to VALUE_4 throws before any database change.
        messageZuMitteilungRegistrieren(txsmitbType);
        BerechtigungRegistriert berechtigung = updateBerechtigungSperrStatus(txsmitbType);
        updateBerechtigungVerlauf(txsmitbType, berechtigung);
    }

    private void updateBerechtigungVerlauf(TXSMITBType txsmitbType, BerechtigungRegistriert berechtigung) {
        // The newest history entry is chosen by the candidate's KvpID together with the database
        // id of the resolved Berechtigung, not its Berechtigung number.
        BerechtigungenVerlauf berechtigungenVerlauf = berechtigungenVerlaufRepository.findNewestByKvpIdAndBid(
                txsmitbType.getBerSperrkandidat().getKvpID(),
                berechtigung.getId());

        // The decision code's value() is wrapped in a Long and narrowed with intValue() before
        // storing.
        berechtigungenVerlauf.setMitteilungCode(new Long(txsmitbType.getSperrEntscheidung().value()).intValue());
        berechtigungenVerlauf.setMitteilungTransequenznummer(txsmitbType.getTxbase().getTransTransaktionID().getTransSequenznummer());
        berechtigungenVerlauf.setBearbeitung(txsmitbType.getTxbase().getTransTransaktionsZeitpunkt());
        // Marks the history entry as processed with status 1, stored as a short.
        berechtigungenVerlauf.setBearbeitungsstatus(new Integer(1).shortValue());
        berechtigungenVerlaufRepository.save(berechtigungenVerlauf);
    }

    private BerechtigungRegistriert updateBerechtigungSperrStatus(TXSMITBType txsmitbType) {
        BerechtigungRegistriert berechtigungRegistriert = findBerechtigung(txsmitbType);
        // Only VALUE_3 changes and merges the Berechtigung; for the other codes it is returned
        // unchanged, and only its id is used.
        if (MitteilungCODEType.VALUE_3.equals(txsmitbType.getSperrEntscheidung())) {
            berechtigungRegistriert.setSperrStatusTypeCode(2);
            berechtigungRegistriertDao.merge(berechtigungRegistriert);
        }

        return berechtigungRegistriert;
    }

    private BerechtigungRegistriert findBerechtigung(TXSMITBType txsmitbType) {
        BerechtigungIDType berSperrkandidat = txsmitbType.getBerSperrkandidat();
        List<BerechtigungRegistriert> berechtigungen = berechtigungRegistriertDao.findAll(berSperrkandidat);

        // Exactly one match is required: zero or several matches throw, naming the KvpID and
        // Berechtigung number.
        if (berechtigungen.isEmpty() || berechtigungen.size() > 1) {
            throw new IllegalStateException(
                    String.format("Berechtigung nicht eindeutig zuordenbar! (KvpID: %d BerechtigungNummer: %d)",
                            berSperrkandidat.getKvpID(),
                            berSperrkandidat.getBerechtigungNummer()));
        }

        return berechtigungen.get(0);
    }

    private void messageZuMitteilungRegistrieren(TXSMITBType txsmitbType) {
        // VALUE_1 and VALUE_2 emit no message, VALUE_3 emits 1047 and VALUE_4 emits 1048.
        switch (txsmitbType.getSperrEntscheidung()) {
            case VALUE_1:
            case VALUE_2:
                break;
            case VALUE_3:
                // Both branches concatenate onto an empty string, so a missing monitoring passes
                // the text "null" rather than a null argument.
                getMessageService().message(1047,"" + (monitoring != null ? monitoring.getId()+"" : null) );
                break;
            case VALUE_4:
                getMessageService().message(1048, "" + (monitoring != null ? monitoring.getId() : null));
                break;
            default:
                throw new IllegalStateException("Value not catched: " + txsmitbType.getSperrEntscheidung());
        }
    }

}
