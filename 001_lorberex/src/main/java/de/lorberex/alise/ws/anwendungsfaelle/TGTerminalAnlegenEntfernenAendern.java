/*
 * Use case for TXAMKType130 transactions with a fixed action list. decideAfAndLoadActions chooses
 * nothing from the monitoring; it passes the stored afMapping back through setAfMapping. That call
 * keeps the mapping and installs the static action map. initActionMapping fills the map in this
 * order: monitoring details, recipient and duplicate checks, monitoring registration, terminal
 * changes, then the two send steps.
 */
package de.lorberex.alise.ws.anwendungsfaelle;

import de.lorberex.alise.ws.action.terminalgruppe.TerminalProduktspezifischAnlegenEntfernenAendern;
import de.lorberex.alise.ws.action.versenden.TXAMKAnBKVPSenden;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Anwendungsfall;
import de.lorberex.pvlight.ws.action.allgemein.DefaultTXBSenden;
import de.lorberex.pvlight.ws.action.allgemein.MonitoringMitDetailDatenFuellen;
import de.lorberex.pvlight.ws.action.pruefung.DefaultTransactionDoppelt;
import de.lorberex.pvlight.ws.action.pruefung.Empfaenger;
import de.lorberex.pvlight.ws.action.register.TransaktionInMonitoringRegisterRegistrieren;
import de.lorberex.pvlight.ws.anwendungfaelle.AnwendungsfallMapped;
import de.lorberex.util.AFMapping;

import java.util.LinkedHashMap;
import java.util.Map;

import vdv.ka.alise._2.TXAMKType130;

@Anwendungsfall
public class TGTerminalAnlegenEntfernenAendern extends AnwendungsfallMapped<TXAMKType130> {

    /**
     * Static, so every instance of this use case shares one map; LinkedHashMap keeps the order in
     * which actions are registered.
     */
    private static final Map<String, Class<? extends Action>> mapping = new LinkedHashMap<String, Class<? extends Action>>();

    @Override
    public void decideAfAndLoadActions(Monitoring monitoring) throws PVLightException {
        // afMapping is the inherited field, so the mapping set earlier stays unchanged and only
        // the action map is installed again.
        setAfMapping(afMapping);

    }

    @Override
    public void setAfMapping(AFMapping afMapping) {
        this.afMapping = afMapping;
        setActionMapping(mapping);
    }

    @Override
    protected void initActionMapping() {
        registerActionMapping(mapping, MonitoringMitDetailDatenFuellen.class);
        registerActionMapping(mapping, Empfaenger.class);
        registerActionMapping(mapping, DefaultTransactionDoppelt.class);
        registerActionMapping(mapping, TransaktionInMonitoringRegisterRegistrieren.class);
        registerActionMapping(mapping, TerminalProduktspezifischAnlegenEntfernenAendern.class);
        registerActionMapping(mapping, TXAMKAnBKVPSenden.class);
        registerActionMapping(mapping, DefaultTXBSenden.class);
    }

}
