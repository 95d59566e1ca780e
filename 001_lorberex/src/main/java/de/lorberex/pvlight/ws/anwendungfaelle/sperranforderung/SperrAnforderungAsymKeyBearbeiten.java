/*
 * Processes block requests for asymmetric key material carried as TXSANFASYMKType by installing a
 * static, insertion-ordered table of action classes. In this class, only initActionMapping puts
 * entries, under explicit string keys. decideAfAndLoadActions passes null to setAfMapping, which
 * ignores its argument and only hands over the table. The keys are of three kinds: ActionMapping
 * names, simple class names, and one literal.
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
import de.lorberex.pvlight.ws.action.pruefung.AsymSchluesselZusatzPruefungen;
import de.lorberex.pvlight.ws.action.pruefung.DefaultTransactionDoppelt;
import de.lorberex.pvlight.ws.action.pruefung.Empfaenger;
import de.lorberex.pvlight.ws.action.register.AsymKeyInMeldungsRegisterEintragen;
import de.lorberex.pvlight.ws.action.register.AsymKeyTransaktionInSperrwesenRegistrieren;
import de.lorberex.pvlight.ws.anwendungfaelle.AnwendungsfallMapped;
import de.lorberex.util.AFMapping;

import java.util.LinkedHashMap;
import java.util.Map;

import vdv.ka.ion._2.TXSANFASYMKType;

/**
 * Bearbeiten von Transaktionen für Sperranforderungen eines asymmetrischen Schlüsselmaterials.<br/>
 * <b>Actions:</b>
 * <ol>
 *     <li>{@link MonitoringMitDetailDatenFuellen}</li>
 *     <li>{@link Empfaenger}</li>
 *     <li>{@link DefaultTransactionDoppelt}</li>
 *     <li>{@link AsymSchluesselZusatzPruefungen}</li>
 *     <li>{@link DefaultTXBSenden}</li>
 *     <li>{@link AsymKeyTransaktionInSperrwesenRegistrieren}</li>
 *     <li>{@link AsymKeyInMeldungsRegisterEintragen}</li>
 * </ol>
 */
@Anwendungsfall
public class SperrAnforderungAsymKeyBearbeiten extends AnwendungsfallMapped<TXSANFASYMKType> {
    private static final long serialVersionUID = -2587555735303277280L;

    /**
     * Static, so all instances share one table. A repeated initActionMapping call replaces the
     * values for existing keys without reordering the map or adding entries.
     */
    private static final Map<String, Class<? extends Action>> mapping = new LinkedHashMap<String, Class<? extends Action>>();

    /**
     * Monitoring is not consulted; there is only one action set, so null stands in for the
     * AFMapping.
     */
    @Override
    public void decideAfAndLoadActions(Monitoring monitoring) throws PruefungException, PVLightException {
        setAfMapping(null);
    }

    /**
     * The parameter is not read and no afMapping field is set; the only effect is handing over the
     * static table.
     */
    @Override
    public void setAfMapping(AFMapping afMapping) {
        setActionMapping(mapping);
    }

    protected void initActionMapping() {
        // The common steps use names from ActionMapping, so their keys follow whatever getName
        // returns for those constants.
        mapping.put(ActionMapping.MONITORING_DETAILS_FUELLEN.getName(), MonitoringMitDetailDatenFuellen.class);
        mapping.put(ActionMapping.EMPFAENGER_PRUEFUNG.getName(), Empfaenger.class);
        mapping.put(ActionMapping.TRANSAKTION_MEHRFACH_PRUEFUNG.getName(), DefaultTransactionDoppelt.class);

        // The key is the simple class name, so renaming the class also changes its key.
        mapping.put(AsymSchluesselZusatzPruefungen.class.getSimpleName(), AsymSchluesselZusatzPruefungen.class);
        mapping.put(ActionMapping.TXB_SENDEN.getName(), DefaultTXBSenden.class);
        // Literal key; any lookup of this step must use the identical string.
        mapping.put("TRANSAKTION_IN_SPERRWESEN_REGISTIRIEREN", AsymKeyTransaktionInSperrwesenRegistrieren.class);

        // Put last, so it is the final entry in iteration order.
        mapping.put(AsymKeyInMeldungsRegisterEintragen.class.getSimpleName(), AsymKeyInMeldungsRegisterEintragen.class);
    }

}
