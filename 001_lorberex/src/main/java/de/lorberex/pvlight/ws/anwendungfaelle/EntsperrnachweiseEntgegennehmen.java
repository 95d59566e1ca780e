/*
 * Chooses the AF variant for a request of type TXSNAWBReqType and attaches one fixed, ordered map
 * from action names to action classes, whatever the variant. decideAfAndLoadActions resolves the
 * variant through the AF cache and passes it to setAfMapping. initActionMapping fills the public
 * static map once, guarded by a static flag. The order is: eight fixed entries, the Alise checks,
 * TXB_SENDEN, the BKVP send action and then TXxSperrlistenCheck.
 */
package de.lorberex.pvlight.ws.anwendungfaelle;

import de.lorberex.alise.ws.action.bereinigen.AliseAktionsauftragBereinigen;
import de.lorberex.alise.ws.action.pruefung.zusatzpruefung.AliseTXEAUFBERZusatzPruefung;
import de.lorberex.alise.ws.action.pruefung.zusatzpruefung.AliseTxAberBerStatusPruefung;
import de.lorberex.alise.ws.action.versenden.AliseTXxxxAnBKVPSenden;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.parser.exceptions.PvParserException;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Anwendungsfall;
import de.lorberex.pvlight.ws.action.ActionMapping;
import de.lorberex.pvlight.ws.action.allgemein.DefaultTXBSenden;
import de.lorberex.pvlight.ws.action.allgemein.MonitoringMitDetailDatenFuellen;
import de.lorberex.pvlight.ws.action.pruefung.BerLogSeqNummer;
import de.lorberex.pvlight.ws.action.pruefung.BerSyncNummer;
import de.lorberex.pvlight.ws.action.pruefung.DefaultTransactionDoppelt;
import de.lorberex.pvlight.ws.action.pruefung.TXxSperrlistenCheck;
import de.lorberex.pvlight.ws.action.pruefung.binaerdaten.BinaerdatenStrukturPruefung;
import de.lorberex.pvlight.ws.action.pruefung.status.BerStatusEntsperrung;
import de.lorberex.pvlight.ws.action.register.TransaktionInMonitoringRegisterRegistrieren;
import de.lorberex.pvlight.ws.action.register.TransaktionInTransaktionsregisterRegistrieren;
import de.lorberex.util.AFMapping;

import java.util.LinkedHashMap;
import java.util.Map;

import vdv.ka.ion._2.TXSNAWBReqType;

@Anwendungsfall
public class EntsperrnachweiseEntgegennehmen extends AnwendungsfallMapped<TXSNAWBReqType> {

	private static final long serialVersionUID = -7666964546779940387L;
	/**
	 * Public and static, so all instances and other classes see this one map; its insertion order
	 * is its iteration order.
	 */
	public static final Map<String, Class<? extends Action>> mapping = new LinkedHashMap<String, Class<? extends Action>>();
	/**
	 * Set only after the last put, so a run that throws partway leaves it false and the next call
	 * fills the map again.
	 */
	private static boolean mappingInitialised = false;

	
	
	/**
	 * The value is not checked: every variant, null included, is only stored in the inherited
	 * field and receives the same map.
	 */
	@Override
	public void setAfMapping(AFMapping afMapping) {
		super.afMapping = afMapping;
		
		// ActionMapping unabhängig vom AF setzen
	
		setActionMapping(mapping);
		
	}
	
	/**
	 * A PvParserException becomes a PruefungException with codes 159 and 203 that keeps the parser
	 * exception as its cause, and setAfMapping is not called. Any other PVLightException is
	 * rethrown as it is. The PruefungException thrown in the first catch block is not handled by
	 * the second, because catch clauses only cover exceptions from the try block.
	 */
	@Override
	public void decideAfAndLoadActions(Monitoring monitoring)
			throws PVLightException {

		try {
			// AFMapping dynamisch bestimmen und setzen
			// AFMapping ist für alle weiteren Aktionen in diesem Fall relevant
			setAfMapping(getAfCache().decideAF(monitoring, getItpBase()));

		} catch (PvParserException pe) {
			// Abbruch
			PruefungException ex = new PruefungException(
					monitoring,
					159,
					203,
					"Parserfehler: Tag unbekannt oder Länge nicht korrekt angegeben.", pe);

				
			throw ex;
			
		} catch (PVLightException e) {
			
			// normale Exception, durchreichen
			throw e;

		}

	}


	/**
	 * Die Mappings werden einmalig beim ersten Aufruf geladen 
	 * und bleiben für alle nachfolgenden Requests erhalten.
	 * Es werden daher keine Produktparamter berücksichtigt.
	 */
	protected void initActionMapping() {
		
		if (mappingInitialised) {
			return;
		}

		mapping.put(ActionMapping.TRANSAKTION_MEHRFACH_PRUEFUNG.getName(),DefaultTransactionDoppelt.class);
		mapping.put(ActionMapping.BINAERDATEN_STRUKTUR_PRUEFUNG.getName(),BinaerdatenStrukturPruefung.class);
		mapping.put(ActionMapping.MONITORING_DETAILS_FUELLEN.getName(), MonitoringMitDetailDatenFuellen.class);
		mapping.put(ActionMapping.BER_STATUS_SPERRUNG.getName(), BerStatusEntsperrung.class);
		mapping.put(ActionMapping.LOG_SEQ_NUMMER_PRUEFUNG.getName(), BerLogSeqNummer.class);
		mapping.put(ActionMapping.SYNCHRON_NUMMER_PRUEFUNG.getName(), BerSyncNummer.class);
		mapping.put(ActionMapping.TRANSAKTION_MONITORING_REGISTRIEREN.getName(),TransaktionInMonitoringRegisterRegistrieren.class);
		mapping.put(ActionMapping.TRANSAKTION_REGISTRIEREN.getName(),TransaktionInTransaktionsregisterRegistrieren.class);
		
		// Called before TXB_SENDEN is put, so new keys for the three Alise actions come ahead of
		// the TXB send step in iteration order.
		createZusatzChecks(mapping);
		mapping.put(ActionMapping.TXB_SENDEN.getName(), DefaultTXBSenden.class);
		
		// The BKVP send action and then TXxSperrlistenCheck follow TXB_SENDEN.
		createBKVPSendAction(mapping);
		registerActionMapping(mapping,TXxSperrlistenCheck.class);
		
		mappingInitialised = true;
	}
	
	private void createBKVPSendAction(Map<String, Class<? extends Action>> mapping) {
		registerActionMapping(mapping,AliseTXxxxAnBKVPSenden.class);
	}

	/**
	 * Registers the three Alise actions in this call order. Like createBKVPSendAction, its
	 * parameter shadows the static field, and in the only call it is that same map.
	 */
	private void createZusatzChecks(Map<String, Class<? extends Action>> mapping) {
		registerActionMapping(mapping,AliseTXEAUFBERZusatzPruefung.class);
		registerActionMapping(mapping,AliseTxAberBerStatusPruefung.class);

		registerActionMapping(mapping,AliseAktionsauftragBereinigen.class);
	}

}
