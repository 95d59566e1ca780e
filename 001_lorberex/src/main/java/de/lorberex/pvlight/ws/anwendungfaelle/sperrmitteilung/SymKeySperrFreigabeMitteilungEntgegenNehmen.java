/*
 * Assembles the actions for receiving a symmetric-key SperrFreigabeMitteilung in one static
 * ordered map that every instance shares. decideAfAndLoadActions ignores the monitoring record and
 * calls setAfMapping with null. setAfMapping ignores that argument, does not set the afMapping
 * field and passes the map to setActionMapping as it stands. Only initActionMapping fills the map,
 * and it has no guard, so each call registers all nine action classes again into the same map.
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
import de.lorberex.pvlight.ws.action.pruefung.IstSperrFreigabeAnforderungAbgelent;
import de.lorberex.pvlight.ws.action.pruefung.IstSperrFreigabeAnforderungAusgeloest;
import de.lorberex.pvlight.ws.action.pruefung.SymSchluesselInhaberGleichPvId;
import de.lorberex.pvlight.ws.action.pruefung.SymSchluesselNummerGleich40;
import de.lorberex.pvlight.ws.action.register.SymSperrFreigabeMitteilungTransaktionInSperrwesenRegistrieren;
import de.lorberex.pvlight.ws.anwendungfaelle.AnwendungsfallMapped;
import de.lorberex.util.AFMapping;

import java.util.LinkedHashMap;
import java.util.Map;

import vdv.ka.ion._2.TXSFREIMITSYMKType;

@Anwendungsfall
public class SymKeySperrFreigabeMitteilungEntgegenNehmen extends AnwendungsfallMapped<TXSFREIMITSYMKType> {

	private static final long serialVersionUID = -2587555735303277280L;
	/**
	 * Static, so one instance's initActionMapping changes what every other instance's setAfMapping
	 * passes on.
	 */
	private static final Map<String, Class<? extends Action>> mapping = new LinkedHashMap<String, Class<? extends Action>>();

	@Override
	public void decideAfAndLoadActions(Monitoring monitoring) throws PruefungException, PVLightException {
		// TODO Keine Entscheidung der AF mehr hier möglich
		setAfMapping(null);
	}

	@Override
	public void setAfMapping(AFMapping afMapping) {
		// afMapping ist egal
		setActionMapping(mapping);
	}

	/**
	 * Insertion order: monitoring details, Empfaenger, duplicate check, release-request-triggered
	 * check, the two symmetric-key checks (number, then holder), DefaultTXBSenden,
	 * release-request-rejected check, and the Sperrwesen registration last.
	 */
	protected void initActionMapping() {
		registerActionMapping(mapping, MonitoringMitDetailDatenFuellen.class);
		registerActionMapping(mapping, Empfaenger.class);
		registerActionMapping(mapping, DefaultTransactionDoppelt.class);
		registerActionMapping(mapping, IstSperrFreigabeAnforderungAusgeloest.class);
		registerActionMapping(mapping, SymSchluesselNummerGleich40.class);
		registerActionMapping(mapping, SymSchluesselInhaberGleichPvId.class);
		registerActionMapping(mapping, DefaultTXBSenden.class);
		registerActionMapping(mapping, IstSperrFreigabeAnforderungAbgelent.class);
		registerActionMapping(mapping, SymSperrFreigabeMitteilungTransaktionInSperrwesenRegistrieren.class);
	}
}
