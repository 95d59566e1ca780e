/*
 * Selects and prepares the check and registration actions for a complex ITP transaction (TXEMBER).
 * decideAfAndLoadActions asks the AF cache which case applies and hands the result to
 * setAfMapping. setAfMapping attaches the shared action map only for the three KontrolldatenEFS
 * cases. The map is static and ordered, and initActionMapping fills it once for all instances.
 */
package de.lorberex.pvlight.ws.anwendungfaelle;

import de.lorberex.alise.ws.action.Aktionsclearing;
import de.lorberex.jaws.config.ConfigParameterPVLight;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.parser.exceptions.PvParserException;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Anwendungsfall;
import de.lorberex.pvlight.ws.action.allgemein.DefaultTXBSenden;
import de.lorberex.pvlight.ws.action.allgemein.DefaultTransaktionAnKvpsWeiterleiten;
import de.lorberex.pvlight.ws.action.allgemein.MonitoringMitDetailDatenFuellen;
import de.lorberex.pvlight.ws.action.pruefung.DefaultTransactionDoppelt;
import de.lorberex.pvlight.ws.action.pruefung.Empfaenger;
import de.lorberex.pvlight.ws.action.pruefung.TXxSperrlistenCheck;
import de.lorberex.pvlight.ws.action.pruefung.binaerdaten.BinaerdatenStrukturPruefung;
import de.lorberex.pvlight.ws.action.pruefung.produktdaten.ProduktdatenPruefungTxEber;
import de.lorberex.pvlight.ws.action.register.TransaktionInKontrollRegisterRegistrieren;
import de.lorberex.pvlight.ws.action.register.TransaktionInTransaktionsregisterRegistrieren;
import de.lorberex.pvlight.ws.action.register.TransaktionSamRegisterRegistrieren;
import de.lorberex.util.AFMapping;

import java.util.LinkedHashMap;
import java.util.Map;

import vdv.ka.kvp_dl_pv._2.TXEBERType;
import vdv.ka.kvp_dl_pv._2.TXEMBERType;

/**
 * Container fuer eine komplexe ITP-Transaktion.
 * 
 * 
 */
@Anwendungsfall
public class TxEMberAnwendungsfall extends AnwendungsfallMapped<TXEMBERType> {

	/**
	 * Shared by every instance; LinkedHashMap keeps registration order, so actions come back in
	 * the order createKontrollDLSMapping adds them.
	 */
	private static final Map<String, Class<? extends Action>> mapping = new LinkedHashMap<String, Class<? extends Action>>();
	/**
	 * Static guard, so the map is built once per class loader, not once per instance.
	 */
	private static boolean mappingInitialised = false;

	@Override
	public void setAfMapping(AFMapping afMapping) {
		super.afMapping = afMapping;
		// Any other case still records afMapping but attaches no action map.
		switch (afMapping) {
		case KontrolldatenEFS_NRW_KA:
		case KontrolldatenEFS_TLV:
		case KontrolldatenEFS_EFS:
			setActionMapping(mapping);
			break;
		default: // ungueltig ~> Mapping nicht setzen
			break;
		}
	}

	@Override
	public void decideAfAndLoadActions(Monitoring monitoring) throws PVLightException {
		try {
			// The parsed base object is passed to the cache as TXEBERType, so it must be
			// assignable to that type.
			setAfMapping(getAfCache().decideAF(monitoring,
					(TXEBERType) getItpBase()));
		} catch (IllegalArgumentException e) {
			throw new PVLightException(e);
		} catch (PvParserException e) {
			// Parse errors become a check failure tied to the monitoring record, not a technical
			// PVLightException.
			PruefungException ex = new PruefungException(monitoring, 159,
					269L,
					"Fehler in Transaktionsdaten - Tag unbekannt oder Länge nicht korrekt angegeben.");
			throw ex;
		}
	}

	protected void initActionMapping() {
		if (mappingInitialised) {
			return;
		}
		createKontrollDLSMapping();
		mappingInitialised = true;
	}

	private void createKontrollDLSMapping() {
		registerActionMapping(mapping, BinaerdatenStrukturPruefung.class);
		registerActionMapping(mapping, MonitoringMitDetailDatenFuellen.class);
		registerActionMapping(mapping, Empfaenger.class);
		registerActionMapping(mapping, DefaultTransactionDoppelt.class);
		registerActionMapping(mapping, ProduktdatenPruefungTxEber.class);

		registerActionMapping(mapping, TransaktionInTransaktionsregisterRegistrieren.class);
		registerActionMapping(mapping, TransaktionInKontrollRegisterRegistrieren.class);
		registerActionMapping(mapping, DefaultTXBSenden.class);

		// Read only on the first build: a later change to this system parameter has no effect
		// until the class is reloaded.
		if (configParamCache.getSystemparameterMapBoolean()
				.get(ConfigParameterPVLight.sys_kontrolldaten_versand.toString()).booleanValue()) {
			registerActionMapping(mapping, DefaultTransaktionAnKvpsWeiterleiten.class);
		}
		// These three are registered whether forwarding is enabled or not, so they always follow
		// the forwarding step.
		registerActionMapping(mapping, TransaktionSamRegisterRegistrieren.class);
		registerActionMapping(mapping, TXxSperrlistenCheck.class);
		registerActionMapping(mapping, Aktionsclearing.class);
	}
}
