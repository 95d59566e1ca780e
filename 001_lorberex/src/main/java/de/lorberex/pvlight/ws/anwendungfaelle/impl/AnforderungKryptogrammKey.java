/*
 * Handles the AFMapping.AnforderungKryptogrammKey use case for TXASKONType transactions by handing
 * a class-wide table of action classes to the inherited mapping support. The table is filled once,
 * in the static initializer, when the class is loaded. Every instance therefore shares the same
 * LinkedHashMap and its insertion order. decideAfAndLoadActions ignores the monitoring record and
 * calls setAfMapping with the fixed constant, which stores it and installs the cached table.
 */
package de.lorberex.pvlight.ws.anwendungfaelle.impl;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Anwendungsfall;
import de.lorberex.pvlight.ws.action.allgemein.MonitoringMitDetailDatenFuellen;
import de.lorberex.pvlight.ws.action.pruefung.BERKontingentBearbeiten;
import de.lorberex.pvlight.ws.action.pruefung.DefaultTransactionDoppelt;
import de.lorberex.pvlight.ws.action.pruefung.Empfaenger;
import de.lorberex.pvlight.ws.action.pruefung.SAMKeyFreigeben;
import de.lorberex.pvlight.ws.action.register.KontingentInSamTabelleRegistrieren;
import de.lorberex.pvlight.ws.anwendungfaelle.AnwendungsfallMapped;
import de.lorberex.util.AFMapping;

import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import vdv.ka.kvp_dl_pv._2.TXASKONType;

@Anwendungsfall
public class AnforderungKryptogrammKey extends AnwendungsfallMapped<TXASKONType> {


    /**
     * Fixed selector that decideAfAndLoadActions passes on, so the stored afMapping never depends
     * on the monitoring record.
     */
    private static final AFMapping ANFORDERUNGKRYPTOGRAMMKEY = AFMapping.AnforderungKryptogrammKey;

    /**
     * Shared by all instances and filled only by the static block below; LinkedHashMap iterates in
     * registration order.
     */
    private static final Map<String, Class<? extends Action>> MAPPINGCACHE = new LinkedHashMap<String, Class<? extends Action>>();
    private static final Logger LOGGER = LoggerFactory.getLogger(AnforderungKryptogrammKey.class);

    static {
        // Anything that iterates the map sees the steps in this sequence: monitoring details,
        // recipient check, duplicate-transaction check, then the three BER, SAM-key and SAM-table
        // steps.
        registerActionMapping(MAPPINGCACHE, MonitoringMitDetailDatenFuellen.class);
        registerActionMapping(MAPPINGCACHE, Empfaenger.class);
        registerActionMapping(MAPPINGCACHE, DefaultTransactionDoppelt.class);
        registerActionMapping(MAPPINGCACHE, BERKontingentBearbeiten.class);
        registerActionMapping(MAPPINGCACHE, SAMKeyFreigeben.class);
        registerActionMapping(MAPPINGCACHE, KontingentInSamTabelleRegistrieren.class);

        // Logged once per class load, not per instance.
        LOGGER.debug("init ActionMapping (static cache)");
    }

    @Override
    public void setAfMapping(AFMapping afMapping) throws PVLightException {
        // The afMapping field is assigned before the table is installed, and the argument has no
        // effect on which actions are set.
        this.afMapping = afMapping;
        setActionMapping(MAPPINGCACHE);
    }

    /**
     * Anything put into the map here would change the static table for every instance, not just
     * this one.
     */
    protected void initActionMapping() {
        // do nothing, because always cached.
    }

    /**
     * The Monitoring argument is not read, because this use case has a single fixed action set.
     */
    @Override
    public void decideAfAndLoadActions(Monitoring monitoring) throws PruefungException, PVLightException {
        setAfMapping(ANFORDERUNGKRYPTOGRAMMKEY);
    }

    private static final long serialVersionUID = 79581613286310148L;
}
