/*
 * Defines the use case for TXAFREIBER transactions, meaning action approval, as an ordered list of
 * action classes held in a static LinkedHashMap. setAfMapping stores the AF mapping and installs
 * that map, and decideAfAndLoadActions reapplies the stored AF mapping without looking at the
 * transaction.
 */
package de.lorberex.alise.ws.anwendungsfaelle;

import de.lorberex.alise.ws.anwendungsfall.action.aktionsauftragsbestand.AktionsauftragAusAuftragsbestandEntfernen;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Anwendungsfall;
import de.lorberex.pvlight.ws.action.allgemein.DefaultTXBSenden;
import de.lorberex.pvlight.ws.action.allgemein.MonitoringMitDetailDatenFuellen;
import de.lorberex.pvlight.ws.action.pruefung.DefaultTransactionDoppelt;
import de.lorberex.pvlight.ws.action.pruefung.Empfaenger;
import de.lorberex.pvlight.ws.action.register.TransaktionInMonitoringRegisterRegistrieren;
import de.lorberex.pvlight.ws.action.register.TransaktionInTransaktionsregisterRegistrieren;
import de.lorberex.pvlight.ws.anwendungfaelle.AnwendungsfallMapped;
import de.lorberex.util.AFMapping;

import java.util.LinkedHashMap;
import java.util.Map;

import vdv.ka.alise._2.TXAFREIBERType;

@Anwendungsfall
public class AktionsfreigabeBearbeiten extends AnwendungsfallMapped<TXAFREIBERType> {

	/**
	 * The map is shared by all instances and keeps the registration order.
	 */
	private static final Map<String, Class<? extends Action>> mapping = new LinkedHashMap<>();

	@Override
	public void decideAfAndLoadActions(Monitoring transaction) throws PruefungException, PVLightException {
		/**
		 * AF mapping setzten
		 */
		this.setAfMapping(afMapping);
	}

	@Override
	public void setAfMapping(AFMapping afMapping) {
		this.afMapping = afMapping;
		/**
		 * Action mapping setzten
		 */
		setActionMapping(mapping);
	}

	protected void initActionMapping() {
		// This uses the generic monitoring filler instead of a TXEAUFBER-specific one.
		registerActionMapping(mapping, MonitoringMitDetailDatenFuellen.class);
		registerActionMapping(mapping, Empfaenger.class);
		registerActionMapping(mapping, DefaultTransactionDoppelt.class);
		registerActionMapping(mapping, TransaktionInTransaktionsregisterRegistrieren.class);
		registerActionMapping(mapping, TransaktionInMonitoringRegisterRegistrieren.class);
		// This use case removes the action order from the order inventory, whereas the unlocking
		// use case adds it.
		registerActionMapping(mapping, AktionsauftragAusAuftragsbestandEntfernen.class);
		// Sending the TXB is registered last, after the removal.
		registerActionMapping(mapping, DefaultTXBSenden.class);
	}
}
