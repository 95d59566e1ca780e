/*
 * Processes requests to lift a block on asymmetric key material, carried as TXSAANFASYMKType. It
 * installs a static, insertion-ordered table of seven action classes. initActionMapping adds every
 * entry through the inherited registerActionMapping, so the key scheme is decided there rather
 * than in this class. decideAfAndLoadActions passes null to setAfMapping, which ignores the
 * argument and only hands the shared table over.
 */
package de.lorberex.pvlight.ws.anwendungfaelle.sperranforderung;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Anwendungsfall;
import de.lorberex.pvlight.ws.action.allgemein.DefaultTXBSenden;
import de.lorberex.pvlight.ws.action.allgemein.MonitoringMitDetailDatenFuellen;
import de.lorberex.pvlight.ws.action.pruefung.AsymSchluesselZusatzPruefungen;
import de.lorberex.pvlight.ws.action.pruefung.DefaultTransactionDoppelt;
import de.lorberex.pvlight.ws.action.pruefung.Empfaenger;
import de.lorberex.pvlight.ws.action.register.AsymKeyInMeldungsRegisterEintragen;
import de.lorberex.pvlight.ws.action.register.SperrAufhebungAnforderungAsymTransaktionInSperrwesenRegistrieren;
import de.lorberex.pvlight.ws.anwendungfaelle.AnwendungsfallMapped;
import de.lorberex.util.AFMapping;

import java.util.LinkedHashMap;
import java.util.Map;

import vdv.ka.ion._2.TXSAANFASYMKType;

/**
 * Bearbeiten von Transaktionen für Sperraufhebungsanforderungen eines asymmetrischen Schlüsselmaterials.<br/>
 * <b>Actions:</b>
 * <ol>
 *     <li>{@link MonitoringMitDetailDatenFuellen}</li>
 *     <li>{@link Empfaenger}</li>
 *     <li>{@link DefaultTransactionDoppelt}</li>
 *     <li>{@link AsymSchluesselZusatzPruefungen}</li>
 *     <li>{@link DefaultTXBSenden}</li>
 *     <li>{@link SperrAufhebungAnforderungAsymTransaktionInSperrwesenRegistrieren}</li>
 *     <li>{@link AsymKeyInMeldungsRegisterEintragen}</li>
 * </ol>
 */
@Anwendungsfall
public class SperrAufhebungAnforderungAsymKeyBearbeiten extends AnwendungsfallMapped<TXSAANFASYMKType> {
    private static final long serialVersionUID = -2587555735303277280L;

    /**
     * Static and shared by every instance; LinkedHashMap preserves the order of the
     * registerActionMapping calls.
     */
    private static final Map<String, Class<? extends Action>> mapping = new LinkedHashMap<String, Class<? extends Action>>();

    /**
     * The monitoring record is not examined; this use case has one fixed action sequence.
     */
    @Override
    public void decideAfAndLoadActions(Monitoring monitoring) throws PruefungException, PVLightException {
        setAfMapping(null);
    }

    /**
     * The argument is not read and the afMapping field is left untouched; only the table is
     * installed.
     */
    @Override
    public void setAfMapping(AFMapping afMapping) {
        setActionMapping(mapping);
    }

    protected void initActionMapping() {
        // Iteration order follows these calls: common checks first, then the asymmetric-key check,
        // sending, and the two register steps.
        registerActionMapping(mapping, MonitoringMitDetailDatenFuellen.class);
        registerActionMapping(mapping, Empfaenger.class);
        registerActionMapping(mapping, DefaultTransactionDoppelt.class);
        registerActionMapping(mapping, AsymSchluesselZusatzPruefungen.class);
        // Sending comes before the register steps, so both of them follow it in iteration order.
        registerActionMapping(mapping, DefaultTXBSenden.class);
        registerActionMapping(mapping, SperrAufhebungAnforderungAsymTransaktionInSperrwesenRegistrieren.class);
        // Registered last, so it ends the sequence.
        registerActionMapping(mapping, AsymKeyInMeldungsRegisterEintragen.class);
    }

}
