/*
 * Processes requests to lift a block on symmetric key material, carried as TXSAANFSYMKType. It
 * uses the same static, insertion-ordered table pattern as the asymmetric variant, with eight
 * action classes. All entries are added through the inherited registerActionMapping, so the keys
 * depend on that helper, not on literals here. decideAfAndLoadActions passes null to setAfMapping,
 * which ignores its argument and installs the shared table, so one fixed sequence applies to every
 * transaction.
 */
package de.lorberex.pvlight.ws.anwendungfaelle.sperranforderung;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Anwendungsfall;
import de.lorberex.pvlight.ws.action.allgemein.DefaultTXBSenden;
import de.lorberex.pvlight.ws.action.allgemein.MonitoringMitDetailDatenFuellen;
import de.lorberex.pvlight.ws.action.pruefung.DefaultTransactionDoppelt;
import de.lorberex.pvlight.ws.action.pruefung.Empfaenger;
import de.lorberex.pvlight.ws.action.pruefung.SymSchluesselInhaberGleichPvId;
import de.lorberex.pvlight.ws.action.pruefung.SymSchluesselNummerGleich40;
import de.lorberex.pvlight.ws.action.register.SperrAufhebungAnforderungSymTransaktionInSperrwesenRegistrieren;
import de.lorberex.pvlight.ws.action.register.SymKeyInMeldungsRegisterEintragen;
import de.lorberex.pvlight.ws.anwendungfaelle.AnwendungsfallMapped;
import de.lorberex.util.AFMapping;

import java.util.LinkedHashMap;
import java.util.Map;

import vdv.ka.ion._2.TXSAANFSYMKType;

/**
 * Bearbeiten von Transaktionen für Sperraufhebungsanforderungen eines symmetrischen Schlüsselmaterials.<br/>
 * <b>Actions:</b>
 * <ol>
 *     <li>{@link MonitoringMitDetailDatenFuellen}</li>
 *     <li>{@link Empfaenger}</li>
 *     <li>{@link DefaultTransactionDoppelt}</li>
 *     <li>{@link SymSchluesselNummerGleich40}</li>
 *     <li>{@link SymSchluesselInhaberGleichPvId}</li>
 *     <li>{@link DefaultTXBSenden}</li>
 *     <li>{@link SperrAufhebungAnforderungSymTransaktionInSperrwesenRegistrieren}</li>
 *     <li>{@link SymKeyInMeldungsRegisterEintragen}</li>
 * </ol>
 */
@Anwendungsfall
public class SperrAufhebungAnforderungSymKeyBearbeiten extends AnwendungsfallMapped<TXSAANFSYMKType> {
    private static final long serialVersionUID = -2587555735303277280L;

    /**
     * Static map shared across instances, iterated in the order entries are first registered.
     */
    private static final Map<String, Class<? extends Action>> mapping = new LinkedHashMap<String, Class<? extends Action>>();

    /**
     * Monitoring is not read; null is enough because setAfMapping never uses the value.
     */
    @Override
    public void decideAfAndLoadActions(Monitoring monitoring) throws PruefungException, PVLightException {
        setAfMapping(null);
    }

    /**
     * The parameter is not read and afMapping is not set; the call only installs the table.
     */
    @Override
    public void setAfMapping(AFMapping afMapping) {
        setActionMapping(mapping);
    }

    protected void initActionMapping() {
        // The order of these calls is the iteration order: three common checks, then the
        // symmetric-key checks.
        registerActionMapping(mapping, MonitoringMitDetailDatenFuellen.class);
        registerActionMapping(mapping, Empfaenger.class);
        registerActionMapping(mapping, DefaultTransactionDoppelt.class);
        // The two symmetric-key checks come before sending, the same place their literal-keyed
        // counterparts take in the block-request variant.
        registerActionMapping(mapping, SymSchluesselNummerGleich40.class);
        registerActionMapping(mapping, SymSchluesselInhaberGleichPvId.class);
        // Sending precedes both register steps.
        registerActionMapping(mapping, DefaultTXBSenden.class);
        registerActionMapping(mapping, SperrAufhebungAnforderungSymTransaktionInSperrwesenRegistrieren.class);
        // Registered last, so it is the final entry.
        registerActionMapping(mapping, SymKeyInMeldungsRegisterEintragen.class);
    }
}
