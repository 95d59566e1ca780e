/*
 * Provides the fixed action set for a Sperrmitteilung with Berechtigung, kept in one public static
 * ordered map shared by all instances. decideAfAndLoadActions ignores the monitoring record, calls
 * setAfMapping with null and wraps any exception from that call in a PVLightException.
 * setAfMapping stores the given value, here null, and passes the shared map to setActionMapping
 * without filling it. initActionMapping fills the map, guarded by a static flag.
 */
package de.lorberex.pvlight.ws.anwendungfaelle.sperrmitteilung;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Anwendungsfall;
import de.lorberex.pvlight.ws.action.allgemein.DefaultTXBSenden;
import de.lorberex.pvlight.ws.action.allgemein.MonitoringMitDetailDatenFuellen;
import de.lorberex.pvlight.ws.action.pruefung.DefaultTransactionDoppelt;
import de.lorberex.pvlight.ws.action.pruefung.Empfaenger;
import de.lorberex.pvlight.ws.action.pruefung.berechtigung.SperranforderungVersendetPruefung;
import de.lorberex.pvlight.ws.action.register.sperrmitteilung.SperrMitteilungRegistrieren;
import de.lorberex.pvlight.ws.anwendungfaelle.AnwendungsfallMapped;
import de.lorberex.util.AFMapping;

import java.util.LinkedHashMap;
import java.util.Map;

import vdv.ka.kvp_dl_pv._2.TXSMITBType;

@Anwendungsfall
public class SperrMitteilungBerechtigungAnwendungsfall extends AnwendungsfallMapped<TXSMITBType> {

	private static final long serialVersionUID = 8157544502260188950L;
	public static final Map<String, Class<? extends Action>> mappingActions = new LinkedHashMap<String, Class<? extends Action>>();
	/**
	 * Set to true only after all six registrations have finished, so any later initActionMapping
	 * call skips the registration.
	 */
	private static boolean mappingInitialised = false;

	@Override
	public void setAfMapping(AFMapping afMapping) {
		// AFMapping wird im AF selbst nicht gebraucht, ist immer das selbe
		this.afMapping = afMapping;
		setActionMapping(mappingActions);
	}

	@Override
	// Der Parameter wird hier im AF selbst nicht gebraucht
	public void decideAfAndLoadActions(Monitoring monitoring) throws PruefungException, PVLightException {
		try {
			// TODO Keine Entscheidung der AF mehr hier möglich
			setAfMapping(null);
		} catch (Exception e) {
			throw new PVLightException(e);
		}
	}

	protected synchronized void initActionMapping() {
		// wg. Parallelisierung
		if (!mappingInitialised) {
			initActionMappingImpl();
			mappingInitialised = true;
		}
	}

	/**
	 * The LinkedHashMap keeps this order: monitoring details, Empfaenger, duplicate-transaction
	 * check, SperranforderungVersendetPruefung, DefaultTXBSenden, and SperrMitteilungRegistrieren
	 * last.
	 */
	private void initActionMappingImpl() {
		registerActionMapping(mappingActions, MonitoringMitDetailDatenFuellen.class);
		registerActionMapping(mappingActions, Empfaenger.class);
		registerActionMapping(mappingActions, DefaultTransactionDoppelt.class);
		registerActionMapping(mappingActions, SperranforderungVersendetPruefung.class);
		registerActionMapping(mappingActions, DefaultTXBSenden.class);
		registerActionMapping(mappingActions, SperrMitteilungRegistrieren.class);
	}
}
