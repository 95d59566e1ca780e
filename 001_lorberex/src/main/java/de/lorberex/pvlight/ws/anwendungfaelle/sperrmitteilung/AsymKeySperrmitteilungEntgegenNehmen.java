/*
 * Defines the action set for receiving an asymmetric-key Sperrmitteilung, held in one static
 * ordered map that every instance shares. decideAfAndLoadActions ignores the monitoring record and
 * calls setAfMapping with null. setAfMapping ignores its argument, leaves the afMapping field
 * untouched and hands the static map to setActionMapping. Only initActionMapping fills the map, so
 * whatever the map holds at that moment is what gets set.
 */
package de.lorberex.pvlight.ws.anwendungfaelle.sperrmitteilung;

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
import de.lorberex.pvlight.ws.action.pruefung.IstSperranforderungAbgelent;
import de.lorberex.pvlight.ws.action.pruefung.IstSperranforderungAusgeloest;
import de.lorberex.pvlight.ws.action.register.AsymSperrmitteilungTransaktionInSperrwesenRegistrieren;
import de.lorberex.pvlight.ws.anwendungfaelle.AnwendungsfallMapped;
import de.lorberex.util.AFMapping;

import java.util.LinkedHashMap;
import java.util.Map;

import vdv.ka.ion._2.TXSMITASYMKType;

@Anwendungsfall
public class AsymKeySperrmitteilungEntgegenNehmen extends AnwendungsfallMapped<TXSMITASYMKType> {

	private static final long serialVersionUID = -2587555735303277280L;
	/**
	 * Static and shared by all instances. Repeated initActionMapping calls reuse the same keys, so
	 * put replaces values, and a LinkedHashMap keeps the original insertion order.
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

	protected void initActionMapping() {
		// Keys mix names from the ActionMapping constants with plain simple class names for the
		// other actions. Insertion order is kept, so DefaultTXBSenden comes sixth, between the two
		// Sperranforderung checks.
		mapping.put(ActionMapping.MONITORING_DETAILS_FUELLEN.getName(), MonitoringMitDetailDatenFuellen.class);
		mapping.put(ActionMapping.EMPFAENGER_PRUEFUNG.getName(), Empfaenger.class);
		mapping.put(ActionMapping.TRANSAKTION_MEHRFACH_PRUEFUNG.getName(), DefaultTransactionDoppelt.class);
		mapping.put(IstSperranforderungAusgeloest.class.getSimpleName(), IstSperranforderungAusgeloest.class);
		mapping.put(AsymSchluesselZusatzPruefungen.class.getSimpleName(), AsymSchluesselZusatzPruefungen.class);
		mapping.put(ActionMapping.TXB_SENDEN.getName(), DefaultTXBSenden.class);
		mapping.put(IstSperranforderungAbgelent.class.getSimpleName(), IstSperranforderungAbgelent.class);
		mapping.put(AsymSperrmitteilungTransaktionInSperrwesenRegistrieren.class.getSimpleName(),
		    AsymSperrmitteilungTransaktionInSperrwesenRegistrieren.class);
	}
}
