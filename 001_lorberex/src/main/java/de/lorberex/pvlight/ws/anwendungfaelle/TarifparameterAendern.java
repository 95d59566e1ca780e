/*
 * Handles changing tariff parameters for TXAEBERType transactions. decideAfAndLoadActions
 * classifies the monitoring record through the use-case cache. setAfMapping installs the shared
 * action table only for Tarifparameter_POB_PEB and Tarifparameter_WEB. initActionMapping fills
 * that table with seven actions and then registers the block-list check. Parser failures reach the
 * caller as a PruefungException.
 */
package de.lorberex.pvlight.ws.anwendungfaelle;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.parser.exceptions.PvParserException;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Anwendungsfall;
import de.lorberex.pvlight.ws.action.ActionMapping;
import de.lorberex.pvlight.ws.action.allgemein.DefaultTXBSenden;
import de.lorberex.pvlight.ws.action.allgemein.MonitoringMitDetailDatenFuellen;
import de.lorberex.pvlight.ws.action.pruefung.DefaultTransactionDoppelt;
import de.lorberex.pvlight.ws.action.pruefung.Empfaenger;
import de.lorberex.pvlight.ws.action.pruefung.TXxSperrlistenCheck;
import de.lorberex.pvlight.ws.action.pruefung.binaerdaten.BinaerdatenStrukturPruefung;
import de.lorberex.pvlight.ws.action.register.TransaktionInBerechtigungsRegisterRegistrieren;
import de.lorberex.pvlight.ws.action.register.TransaktionInTransaktionsregisterRegistrieren;
import de.lorberex.util.AFMapping;

import java.util.LinkedHashMap;
import java.util.Map;

import vdv.ka.kvp_dl_pv._2.TXAEBERType;

@Anwendungsfall
public class TarifparameterAendern extends AnwendungsfallMapped<TXAEBERType> {

	private static final long serialVersionUID = -4237230090996913521L;

	/**
	 * Private and static, so all instances share it. LinkedHashMap keeps the put order of
	 * initActionMapping.
	 */
	private static final Map<String, Class<? extends Action>> mapping = new LinkedHashMap<String, Class<? extends Action>>();

	/**
	 * ermittelt den Anwendungsfall; Parserfehler werden als PruefungException
	 * weitergeleitet
	 */
	@Override
	public void decideAfAndLoadActions(Monitoring aMon) throws PruefungException, PVLightException {
		try {
			setAfMapping(getAfCache().decideAF(aMon, getItpBase()));
		} catch (PvParserException e) {
			// Uses the same codes 159 and 269 and the same message as PebAufladung. The parser
			// exception is not attached as cause.
			PruefungException pEx = new PruefungException(aMon, 159, 269L, "Fehler in Transaktionsdaten - "
					+ "Tag unbekannt oder L\u00e4nge nicht korrekt angegeben.");
			throw pEx;
		}
	}

	/**
	 * setzt Anwendungsfall und ermittelt anzuwendende
	 * Action-Implementierungen aus der Mappingtabelle
	 */
	@Override
	public void setAfMapping(AFMapping afMapping) {
		super.afMapping = afMapping;
		// Both tariff values fall through to the same table. Any other value is stored in
		// afMapping without installing actions. A null value throws NullPointerException from the
		// switch.
		switch (afMapping) {
		case Tarifparameter_POB_PEB:
		case Tarifparameter_WEB:
			setActionMapping(mapping);
			break;
		default:
			break;
		}
	}

	/**
	 * Erzeugt die Mappingtabelle einschliesslich Sperrlistencheck
	 */
	protected void initActionMapping() {
		mapping.put(ActionMapping.BINAERDATEN_STRUKTUR_PRUEFUNG.getName(), BinaerdatenStrukturPruefung.class);
		mapping.put(ActionMapping.MONITORING_DETAILS_FUELLEN.getName(), MonitoringMitDetailDatenFuellen.class);
		mapping.put(ActionMapping.EMPFAENGER_PRUEFUNG.getName(), Empfaenger.class);
		mapping.put(ActionMapping.TRANSAKTION_MEHRFACH_PRUEFUNG.getName(), DefaultTransactionDoppelt.class);
		mapping.put(ActionMapping.TRANSAKTION_REGISTRIEREN.getName(),
				TransaktionInTransaktionsregisterRegistrieren.class);
		mapping.put(ActionMapping.TRANSAKTION_BERECHTIGUNG_REGISTRIEREN.getName(),
				TransaktionInBerechtigungsRegisterRegistrieren.class);
		mapping.put(ActionMapping.TXB_SENDEN.getName(), DefaultTXBSenden.class);
		// Registered after the puts on every call, because no flag guards this method as it does
		// in SperrnachweiseEntgegennehmen.
		registerActionMapping(mapping, TXxSperrlistenCheck.class);
	}

}
