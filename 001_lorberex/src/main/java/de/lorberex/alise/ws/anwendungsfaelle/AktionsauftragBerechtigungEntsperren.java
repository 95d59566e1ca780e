/*
 * Defines the use case for TXEAUFBER transactions, meaning the unlocking of a permission for an
 * action order, as an ordered list of action classes. initActionMapping fills a static
 * LinkedHashMap. The overridden setAfMapping stores the AF mapping and then installs that map as
 * the action mapping. decideAfAndLoadActions ignores the transaction and applies the AF mapping
 * already held in the field.
 */
package de.lorberex.alise.ws.anwendungsfaelle;

import de.lorberex.alise.ws.action.allgemein.ALISEMonitoringMitDetailDatenTXEAUFBERFuellen;
import de.lorberex.alise.ws.action.pruefung.AliseBerSyncNummerTXEAUFBER;
import de.lorberex.alise.ws.action.pruefung.AliseTXEAufBerDoppelt;
import de.lorberex.alise.ws.action.pruefung.produktdaten.AliseProduktdatenPruefungIdentAm;
import de.lorberex.alise.ws.action.pruefung.status.AktionsAuftragBerStatusEntsperrung;
import de.lorberex.alise.ws.action.register.TxEAUBERInBerechtigungsRegisterRegistrieren;
import de.lorberex.alise.ws.anwendungsfall.action.aktionsauftragsbestand.AktionsauftragInAuftragsbestandAufnehmen;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Anwendungsfall;
import de.lorberex.pvlight.ws.action.allgemein.DefaultTXBSenden;
import de.lorberex.pvlight.ws.action.pruefung.DefaultTransactionDoppelt;
import de.lorberex.pvlight.ws.action.pruefung.Empfaenger;
import de.lorberex.pvlight.ws.action.register.TransaktionInMonitoringRegisterRegistrieren;
import de.lorberex.pvlight.ws.action.register.TransaktionInTransaktionsregisterRegistrieren;
import de.lorberex.pvlight.ws.anwendungfaelle.AnwendungsfallMapped;
import de.lorberex.util.AFMapping;

import java.util.LinkedHashMap;
import java.util.Map;

import vdv.ka.alise._2.TXEAUFBERType;

@Anwendungsfall
public class AktionsauftragBerechtigungEntsperren extends AnwendungsfallMapped<TXEAUFBERType> {

	/**
	 * Because the map is static, all instances share it. LinkedHashMap keeps the actions in the
	 * order in which they were registered.
	 */
	private static final Map<String, Class<? extends Action>> mapping = new LinkedHashMap<>();

	/**
	 * The transaction parameter is unused, so the decision depends only on the afMapping field
	 * that is already set.
	 */
	@Override
	public void decideAfAndLoadActions(Monitoring transaction) throws PruefungException, PVLightException {
		/**
		 * AF mapping setzten
		 */
		this.setAfMapping(afMapping);
	}

	@Override
	public void setAfMapping(AFMapping afMapping) {
		// The field is assigned before the action mapping is installed, so both are in place
		// together.
		this.afMapping = afMapping;
		/**
		 * Action mapping setzten
		 */
		setActionMapping(mapping);
	}

	/**
	 * The registration order is: fill monitoring details, check the recipient and duplicates,
	 * check the unlock status and the sync number, write the registers, run the ALISE duplicate
	 * and product data checks, add the order to the inventory, and finally send the TXB.
	 */
	protected void initActionMapping() {
		registerActionMapping(mapping, ALISEMonitoringMitDetailDatenTXEAUFBERFuellen.class);
		registerActionMapping(mapping, Empfaenger.class);
		registerActionMapping(mapping, DefaultTransactionDoppelt.class);
		registerActionMapping(mapping, AktionsAuftragBerStatusEntsperrung.class);
		registerActionMapping(mapping, AliseBerSyncNummerTXEAUFBER.class);
		registerActionMapping(mapping, TransaktionInTransaktionsregisterRegistrieren.class);
		registerActionMapping(mapping, TransaktionInMonitoringRegisterRegistrieren.class);
		registerActionMapping(mapping, TxEAUBERInBerechtigungsRegisterRegistrieren.class);
	    // The ALISE-specific duplicate and product data checks are registered after the register
	    // steps.
	    registerActionMapping(mapping, AliseTXEAufBerDoppelt.class);
	    registerActionMapping(mapping, AliseProduktdatenPruefungIdentAm.class);
		registerActionMapping(mapping, AktionsauftragInAuftragsbestandAufnehmen.class);
		registerActionMapping(mapping, DefaultTXBSenden.class);
	}
}
