/*
 * Use case for TXAAUFBER transactions. decideAfAndLoadActions always selects the EFS mapping,
 * whatever monitoring is passed in. setAfMapping then stores that mapping and installs the static
 * action map. initActionMapping lists the actions in registration order: detail filling, recipient
 * and duplicate checks, status output, sync number, product data and validity checks. Registration
 * in the transaction, monitoring and authorization registers follows, then intake into the order
 * stock, sending and the blocking list check.
 */
package de.lorberex.alise.ws.anwendungsfaelle.impl;

import de.lorberex.alise.ws.action.allgemein.ALISEMonitoringMitDetailDatenTXAAUFBERFuellen;
import de.lorberex.alise.ws.action.pruefung.AliseBerSyncNummerTXAAUBER;
import de.lorberex.alise.ws.action.pruefung.AliseGueltigkeitBeginnVorEnde;
import de.lorberex.alise.ws.action.pruefung.AliseTXAAufBerDoppelt;
import de.lorberex.alise.ws.action.pruefung.TXxAliseSperrlistenCheck;
import de.lorberex.alise.ws.action.pruefung.produktdaten.AliseProduktdatenPruefungIdentAm;
import de.lorberex.alise.ws.action.pruefung.status.AktionsAuftragBerStatusAusgabe;
import de.lorberex.alise.ws.action.register.TxAAUBERInBerechtigungsRegisterRegistrieren;
import de.lorberex.alise.ws.anwendungsfall.action.aktionsauftragsbestand.AktionsauftragInAuftragsbestandAufnehmen;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Anwendungsfall;
import de.lorberex.pvlight.ws.action.allgemein.DefaultTXBSenden;
import de.lorberex.pvlight.ws.action.pruefung.BerDoppelt;
import de.lorberex.pvlight.ws.action.pruefung.DefaultTransactionDoppelt;
import de.lorberex.pvlight.ws.action.pruefung.Empfaenger;
import de.lorberex.pvlight.ws.action.register.TransaktionInMonitoringRegisterRegistrieren;
import de.lorberex.pvlight.ws.action.register.TransaktionInTransaktionsregisterRegistrieren;
import de.lorberex.pvlight.ws.anwendungfaelle.AnwendungsfallMapped;
import de.lorberex.util.AFMapping;

import java.util.LinkedHashMap;
import java.util.Map;

import vdv.ka.alise._2.TXAAUFBERType;

@Anwendungsfall
public class AktionsauftragBerechtigungAusgeben extends AnwendungsfallMapped<TXAAUFBERType> {

	public AktionsauftragBerechtigungAusgeben() {
	}

	/**
	 * Public and static, so all instances share one map and other code can read it; LinkedHashMap
	 * keeps the actions in the order they are registered.
	 */
	public static final Map<String, Class<? extends Action>> mappingEFS = new LinkedHashMap<String, Class<? extends Action>>();

	@Override
	public void setAfMapping(AFMapping afMapping) throws PVLightException {
		this.afMapping = afMapping;
		this.setActionMapping(mappingEFS);
	}

	@Override
	public void decideAfAndLoadActions(Monitoring monitoring) throws PruefungException, PVLightException {

		// The monitoring argument is never read, so every transaction of this type gets the EFS
		// mapping.
		setAfMapping(AFMapping.AktionsauftragBerechtigungAusgeben_EFS);
	}
	
	@Override
	protected void initActionMapping() {
		
		registerActionMapping(mappingEFS, ALISEMonitoringMitDetailDatenTXAAUFBERFuellen.class);
		registerActionMapping(mappingEFS, Empfaenger.class);
		registerActionMapping(mappingEFS, DefaultTransactionDoppelt.class);
		// BerDoppelt and AliseTXAAufBerDoppelt are separate duplicate checks, registered next to
		// the generic DefaultTransactionDoppelt.
		registerActionMapping(mappingEFS, BerDoppelt.class);
		registerActionMapping(mappingEFS, AktionsAuftragBerStatusAusgabe.class);
		registerActionMapping(mappingEFS, AliseBerSyncNummerTXAAUBER.class);
		registerActionMapping(mappingEFS, AliseTXAAufBerDoppelt.class);
		registerActionMapping(mappingEFS, AliseProduktdatenPruefungIdentAm.class);
		registerActionMapping(mappingEFS, AliseGueltigkeitBeginnVorEnde.class);
		registerActionMapping(mappingEFS, TransaktionInTransaktionsregisterRegistrieren.class);
		registerActionMapping(mappingEFS, TransaktionInMonitoringRegisterRegistrieren.class);
		registerActionMapping(mappingEFS, TxAAUBERInBerechtigungsRegisterRegistrieren.class);
		registerActionMapping(mappingEFS, AktionsauftragInAuftragsbestandAufnehmen.class);
		registerActionMapping(mappingEFS, DefaultTXBSenden.class);
		// Registered last, after DefaultTXBSenden, so in the map's order the blocking list check
		// comes after the send step.
		registerActionMapping(mappingEFS, TXxAliseSperrlistenCheck.class);
		
	}
	
	
}
