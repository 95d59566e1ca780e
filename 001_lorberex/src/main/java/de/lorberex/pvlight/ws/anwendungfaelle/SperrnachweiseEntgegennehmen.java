/*
 * Handles receiving block proofs for TXNLBERType transactions. decideAfAndLoadActions classifies
 * the monitoring record through the use-case cache. setAfMapping installs the shared action table
 * for any result, without filtering by use case. initActionMapping fills that table once per
 * class, guarded by a static flag, with nine actions followed by the block-list check added
 * through registerActionMapping. Parser errors become a PruefungException that carries the parser
 * exception as its cause.
 */
package de.lorberex.pvlight.ws.anwendungfaelle;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.parser.exceptions.PvParserException;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Anwendungsfall;
import de.lorberex.pvlight.ws.action.ActionMapping;
import de.lorberex.pvlight.ws.action.allgemein.MonitoringMitDetailDatenFuellen;
import de.lorberex.pvlight.ws.action.allgemein.TXSNAWBAnKvpsWeiterleiten;
import de.lorberex.pvlight.ws.action.pruefung.BerLogSeqNummer;
import de.lorberex.pvlight.ws.action.pruefung.BerSyncNummer;
import de.lorberex.pvlight.ws.action.pruefung.TXxSperrlistenCheck;
import de.lorberex.pvlight.ws.action.pruefung.binaerdaten.BinaerdatenStrukturPruefung;
import de.lorberex.pvlight.ws.action.pruefung.status.BerStatusSperrung;
import de.lorberex.pvlight.ws.action.register.TransaktionInBerechtigungsRegisterRegistrieren;
import de.lorberex.pvlight.ws.action.register.TransaktionInMonitoringRegisterRegistrieren;
import de.lorberex.pvlight.ws.action.register.TransaktionInTransaktionsregisterRegistrieren;
import de.lorberex.util.AFMapping;

import java.util.LinkedHashMap;
import java.util.Map;

import vdv.ka.kose.attachments._2.TXNLBERType;

@Anwendungsfall
public class SperrnachweiseEntgegennehmen extends AnwendungsfallMapped<TXNLBERType> {

	private static final long serialVersionUID = -7666964546779940387L;
	public static final Map<String, Class<? extends Action>> mapping = new LinkedHashMap<String, Class<? extends Action>>();
	/**
	 * Set to true only after the table, including the block-list check, is complete. It then stays
	 * true for the life of the class, so later calls of initActionMapping leave the table
	 * unchanged.
	 */
	private static boolean mappingInitialised = false;

	@Override
	public void setAfMapping(AFMapping afMapping) {
		super.afMapping = afMapping;
		// There is no switch on the value here, so every use case the cache returns gets the same
		// table.
		setActionMapping(mapping);
	}

	@Override
	public void decideAfAndLoadActions(Monitoring aMon) throws PVLightException {
		try {
			AFMapping mapp = getAfCache().decideAF(aMon, getItpBase());
			setAfMapping(mapp);
		} catch (PvParserException e) {
			// Codes 159 and 203 and this message differ from the other parsing use cases. The
			// parser exception is chained as the cause.
			PruefungException pEx = new PruefungException(aMon, 159, 203L,
					"Parserfehler: Tag unbekannt oder L\u00e4nge nicht korrekt angegeben.", e);
			throw pEx;
		} catch (PVLightException e) {
			// Any other PVLightException raised during classification is rethrown unchanged.
			throw e;
		}
	}

	protected void initActionMapping() {
		// die statische Mappingtabelle wird nur einmal gefuellt
		if(mappingInitialised){
			return;
		}
		mapping.put(ActionMapping.BINAERDATEN_STRUKTUR_PRUEFUNG.getName(), BinaerdatenStrukturPruefung.class);
		mapping.put(ActionMapping.MONITORING_DETAILS_FUELLEN.getName(), MonitoringMitDetailDatenFuellen.class);
		mapping.put(ActionMapping.LOG_SEQ_NUMMER_PRUEFUNG.getName(), BerLogSeqNummer.class);
		mapping.put(ActionMapping.SYNCHRON_NUMMER_PRUEFUNG.getName(), BerSyncNummer.class);
		mapping.put(ActionMapping.BER_STATUS_SPERRUNG.getName(), BerStatusSperrung.class);
		mapping.put(ActionMapping.TRANSAKTION_MONITORING_REGISTRIEREN.getName(),
				TransaktionInMonitoringRegisterRegistrieren.class);
		mapping.put(ActionMapping.TRANSAKTION_REGISTRIEREN.getName(),
				TransaktionInTransaktionsregisterRegistrieren.class);
		mapping.put(ActionMapping.TRANSAKTION_BERECHTIGUNG_REGISTRIEREN.getName(),
				TransaktionInBerechtigungsRegisterRegistrieren.class);
		mapping.put(ActionMapping.TRANSAKTION_AN_KVPS_WEITERLEITEN.getName(), TXSNAWBAnKvpsWeiterleiten.class);
		// Called after the nine puts, so the block-list check is registered against a table that
		// is already filled. The flag is set only afterwards.
		registerActionMapping(mapping, TXxSperrlistenCheck.class);
		mappingInitialised = true;
	}

}
