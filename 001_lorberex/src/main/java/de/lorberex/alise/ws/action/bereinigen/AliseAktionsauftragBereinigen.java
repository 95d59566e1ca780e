/*
 * Reads the action order stored in the monitoring session under the action-order key and hands it
 * to the injected clean-up service. The work happens in executeAliseAction, which overrides the
 * hook of AliseTransactionAktion.
 */
package de.lorberex.alise.ws.action.bereinigen;

import de.lorberex.alise.aktionsauftragsbestand.service.IAktionsauftragBereinigen;
import de.lorberex.alise.db.model.IAktionsauftragData;
import de.lorberex.alise.exception.AliseException;
import de.lorberex.alise.exception.AlisePruefungException;
import de.lorberex.alise.ws.action.AliseTransactionAktion;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.share.annotations.Aktion;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Dieser Action-Plugin bereinigt einen Aktionsauftrag
 *
 *
 */
@Aktion
public class AliseAktionsauftragBereinigen extends AliseTransactionAktion {

    /**
     * Clean-up service injected by Spring; it does the actual work on the action order.
     */
    @Autowired
    private IAktionsauftragBereinigen bereinigen;

    @Override
    public void executeAliseAction() throws AliseException, AlisePruefungException {
        // The cast fails with ClassCastException if the session holds an object of another type
        // under this key.
        IAktionsauftragData aktionsauftragData = (IAktionsauftragData)monitoring.getFromSession(Monitoring.SessionKey.AKTIONS_AUFTRAG);
        bereinigen.bereinigen(aktionsauftragData);
    }
}
