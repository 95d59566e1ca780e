/*
 * Looks up the three symmetric key IDs of a TXA/AUFBER message among the stored Sperrliste key
 * details and reports message 1059 for each key that has entries there. The check runs only when
 * the Sperrliste check feature parameter is on and the current transaction is of type TXAAUFBER;
 * otherwise execute only writes its trace lines. Each key is looked up by number, version and
 * holder ID through the repository, and each finding goes to the inherited message service.
 */
package de.lorberex.alise.ws.action.pruefung;

import de.lorberex.jaws.config.FeatureParameterService;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.repository.ISperrlistenKeySymDetailsRepository;
import de.lorberex.pvlight.dataaccess.model.sperrwesen.SperrlisteKeySymDetails;
import de.lorberex.pvlight.schema.TxTyp;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Aktion;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.alise._2.TXAAUFBERType;
import vdv.ka.ion._2.SymSchluesselIDType;

@Aktion
public class TXxAliseSperrlistenCheck extends Action {

    private static final Logger LOGGER = LoggerFactory.getLogger(TXxAliseSperrlistenCheck.class);

    /**
     * Source of the Sperrliste entries, queried once per key ID.
     */
    @Autowired
    private ISperrlistenKeySymDetailsRepository sperrlistenKeySymDetailsRepository;

    @Autowired
    private FeatureParameterService featureParameterService;


    public void execute() throws PVLightException {
        LOGGER.trace("start execute()");

        // The feature flag is tested first, so the type test is skipped when it is off; the type
        // test guards the cast below.
        if (this.isFeatureActive() && this.isSupportedTX()) {
            TXAAUFBERType txa = (TXAAUFBERType)this.getMonitoring().getTxBase();
            this.checkTxBlacklisted(txa);

        }

        LOGGER.trace("end execute()");
    }

    private boolean isFeatureActive() {
        return featureParameterService.isDrPruefungSperrlisteActiv();
    }

    private boolean isSupportedTX() {
        return this.getMonitoring().isTxVonTyp(new TxTyp[] {TxTyp.TXAAUFBER});
    }

    /**
     * The three keys are checked independently, so a message with two listed keys produces message
     * 1059 twice.
     */
    private void checkTxBlacklisted(TXAAUFBERType txa) {
        checkKeySymMacKVP(txa.getAmMKPVNMMACID());
        checkKeySymMacKVP(txa.getAmMKKVPNMMACID());
        checkKeySymMacKVP(txa.getAmMKERFNMMACID());
    }

    private void checkKeySymMacKVP(SymSchluesselIDType berMACKVPSchluesselID) {

        // A match needs number, version and holder ID all equal; a listed key with another version
        // does not count.
        List<SperrlisteKeySymDetails> sperrlisteKeySymDetails = sperrlistenKeySymDetailsRepository.findAllBySchluesselNummerAndSchluesselVersionAndSchluesselinhaberId(
                berMACKVPSchluesselID.getSchluesselNummer(), berMACKVPSchluesselID.getSchluesselVersion(),
                berMACKVPSchluesselID.getSchluesselInhaberID());
        // Any number of matching rows gives one message; an empty result means the key is not
        // listed.
        if(!sperrlisteKeySymDetails.isEmpty()){
            // Passes the monitoring ID as text, or null when no monitoring is set.
            messageService.message(1059, monitoring != null ? "" + monitoring.getId() : null);
        }
    }

}
