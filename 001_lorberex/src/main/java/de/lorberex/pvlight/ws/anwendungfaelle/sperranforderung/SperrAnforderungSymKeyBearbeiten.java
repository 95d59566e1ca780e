/*
 * Processes block requests for symmetric key material carried as TXSANFSYMKType. It installs a
 * static, insertion-ordered table of eight action classes: three common checks, two symmetric-key
 * checks, TXB sending and two register steps. Only initActionMapping fills the map.
 * decideAfAndLoadActions always passes null to setAfMapping, which ignores the argument and
 * installs the shared table, so every transaction of this type gets the same sequence.
 */
package de.lorberex.pvlight.ws.anwendungfaelle.sperranforderung;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Anwendungsfall;
import de.lorberex.pvlight.ws.action.ActionMapping;
import de.lorberex.pvlight.ws.action.allgemein.DefaultTXBSenden;
import de.lorberex.pvlight.ws.action.allgemein.MonitoringMitDetailDatenFuellen;
import de.lorberex.pvlight.ws.action.pruefung.DefaultTransactionDoppelt;
import de.lorberex.pvlight.ws.action.pruefung.Empfaenger;
import de.lorberex.pvlight.ws.action.pruefung.SymSchluesselInhaberGleichPvId;
import de.lorberex.pvlight.ws.action.pruefung.SymSchluesselNummerGleich40;
import de.lorberex.pvlight.ws.action.register.SymKeyInMeldungsRegisterEintragen;
import de.lorberex.pvlight.ws.action.register.SymKeyTransaktionInSperrwesenRegistrieren;
import de.lorberex.pvlight.ws.anwendungfaelle.AnwendungsfallMapped;
import de.lorberex.util.AFMapping;

import java.util.LinkedHashMap;
import java.util.Map;

import vdv.ka.ion._2.TXSANFSYMKType;

/**
 * Bearbeiten von Transaktionen für Sperranforderungen eines symmetrischen Schlüsselmaterials.<br/>
 * <b>Actions:</b>
 * <ol>
 *     <li>{@link MonitoringMitDetailDatenFuellen}</li>
 *     <li>{@link Empfaenger}</li>
 *     <li>{@link DefaultTransactionDoppelt}</li>
 *     <li>{@link SymSchluesselNummerGleich40}</li>
 *     <li>{@link SymSchluesselInhaberGleichPvId}</li>
 *     <li>{@link DefaultTXBSenden}</li>
 *     <li>{@link SymKeyTransaktionInSperrwesenRegistrieren}</li>
 *     <li>{@link SymKeyInMeldungsRegisterEintragen}</li>
 * </ol>
 */
@Anwendungsfall
public class SperrAnforderungSymKeyBearbeiten extends AnwendungsfallMapped<TXSANFSYMKType> {
    private static final long serialVersionUID = -2587555735303277280L;

    /**
     * One map for all instances. Calling initActionMapping again overwrites the values in place,
     * because LinkedHashMap keeps the position of an existing key.
     */
    private static final Map<String, Class<? extends Action>> mapping = new LinkedHashMap<String, Class<? extends Action>>();

    /**
     * No branching on the Monitoring record; null is passed because a single action set serves
     * every transaction.
     */
    @Override
    public void decideAfAndLoadActions(Monitoring monitoring) throws PruefungException, PVLightException {
        setAfMapping(null);
    }

    /**
     * The afMapping argument is ignored, so any value, including null, leads to the same table.
     */
    @Override
    public void setAfMapping(AFMapping afMapping) {
        setActionMapping(mapping);
    }

    protected void initActionMapping() {
        // Keys for the shared steps come from ActionMapping constants, keeping them the same as in
        // other use cases that register these names.
        mapping.put(ActionMapping.MONITORING_DETAILS_FUELLEN.getName(), MonitoringMitDetailDatenFuellen.class);
        mapping.put(ActionMapping.EMPFAENGER_PRUEFUNG.getName(), Empfaenger.class);
        mapping.put(ActionMapping.TRANSAKTION_MEHRFACH_PRUEFUNG.getName(), DefaultTransactionDoppelt.class);

        // Two literal keys for the symmetric-key checks. Their position places them after the
        // duplicate-transaction check and before TXB sending in iteration order.
        mapping.put("SCLUESSELNUMMER_GLEICH_0x40", SymSchluesselNummerGleich40.class);
        mapping.put("SCLUESSELINHABER_GLEICH_PV_ID", SymSchluesselInhaberGleichPvId.class);

        // Sending is registered before both register entries, so in iteration order the register
        // steps follow it.
        mapping.put(ActionMapping.TXB_SENDEN.getName(), DefaultTXBSenden.class);
        // Literal key; a lookup with any other spelling finds nothing.
        mapping.put("TRANSAKTION_IN_SPERRWESEN_REGISTIRIEREN", SymKeyTransaktionInSperrwesenRegistrieren.class);

        // The simple class name serves as the key; renaming the class changes the key.
        mapping.put(SymKeyInMeldungsRegisterEintragen.class.getSimpleName(), SymKeyInMeldungsRegisterEintragen.class);
    }

}
