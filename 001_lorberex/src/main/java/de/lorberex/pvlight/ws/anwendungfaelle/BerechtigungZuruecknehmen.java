/*
 * Chooses, for each request of type TXRBERType, the concrete AF variant and the ordered set of
 * actions that process it. decideAfAndLoadActions asks the AF cache, passing the monitoring record
 * and the ITP base, and hands the result to setAfMapping. For the five BerechtigungRuecknahme
 * variants, setAfMapping attaches one static map from action names to action classes. That map is
 * handed over by reference, so it holds nothing until initActionMapping has filled it.
 */
package de.lorberex.pvlight.ws.anwendungfaelle;

import de.lorberex.alise.ws.action.bereinigen.AliseAktionsauftragBereinigen;
import de.lorberex.alise.ws.action.pruefung.zusatzpruefung.AliseTXRAUFBERZusatzPruefung;
import de.lorberex.alise.ws.action.pruefung.zusatzpruefung.AliseTxRberBerStatusPruefung;
import de.lorberex.alise.ws.action.versenden.AliseTXxxxAnBKVPSenden;
import de.lorberex.alise.ws.anwendungsfaelle.AliseTransaktionInBerechtigungsRegisterRegistrieren;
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
import de.lorberex.pvlight.ws.action.pruefung.Empfaenger;
import de.lorberex.pvlight.ws.action.pruefung.TXxSperrlistenCheck;
import de.lorberex.pvlight.ws.action.pruefung.binaerdaten.BinaerdatenStrukturPruefung;
import de.lorberex.pvlight.ws.action.pruefung.produktdaten.ProduktdatenPruefungTxRber;
import de.lorberex.pvlight.ws.action.pruefung.status.BerStatusRuecknahme;
import de.lorberex.pvlight.ws.action.register.TransaktionInTransaktionsregisterRegistrieren;
import de.lorberex.util.AFMapping;

import java.util.LinkedHashMap;
import java.util.Map;

import vdv.ka.kvp_dl_pv._2.TXRBERType;

@Anwendungsfall
public class BerechtigungZuruecknehmen extends AnwendungsfallMapped<TXRBERType> {

	private static final long serialVersionUID = -2587555735303277280L;

	/**
	 * Static, so every instance shares one map. LinkedHashMap keeps insertion order, so the order
	 * of the puts in initActionMapping is the order in which entries are iterated, starting with
	 * BinaerdatenStrukturPruefung.
	 */
	private static final Map<String, Class<? extends Action>> mapping = new LinkedHashMap<String, Class<? extends Action>>();


	public BerechtigungZuruecknehmen() {
	}
	
	


	/**
	 * Only a PvParserException from decideAF is translated: it becomes a PruefungException for the
	 * same monitoring record with codes 159 and 269. In that case setAfMapping is not called.
	 * Other exceptions propagate unchanged.
	 */
	@Override
	public void decideAfAndLoadActions(Monitoring monitoring)
			throws PruefungException, PVLightException {


		try {
			// AFMapping dynamisch bestimmen und setzen
			// AFMapping ist für alle weiteren Aktionen in diesem Fall relevant
			setAfMapping(getAfCache().decideAF(monitoring, getItpBase()));

		} catch (PvParserException e) {
			// Abbruch
			PruefungException ex = new PruefungException(
					monitoring,
					159,
					269,
					"Fehler in Transaktionsdaten - Tag unbekannt oder Länge nicht korrekt angegeben.");

			throw ex;
		}

	}
	


	/**
	 * Stores the variant in the inherited afMapping field first. Only the five listed values
	 * attach the map; any other value leaves the action mapping as it was. A null argument makes
	 * the switch throw a NullPointerException after the field is already null.
	 */
	@Override
	public void setAfMapping(AFMapping afMapping) {
		this.afMapping = afMapping;

		//Actionsequenz setzen
		switch (afMapping) {
		case BerechtigungRuecknahmeEFS:
		case BerechtigungRuecknahmeEFS_NRW_KA:
		case BerechtigungRuecknahmeEFS_TLV:
		case BerechtigungRuecknahmePOB_PEB:
		case BerechtigungRuecknahmeWEB:
			setActionMapping(mapping);
			break;
		}

	}
	
	
	
	/**
	 * No guard against repeated calls: a second run puts the same ten keys again, which in a
	 * LinkedHashMap replaces the values but keeps each key at its first position.
	 */
	protected void initActionMapping() {

		mapping.put(ActionMapping.BINAERDATEN_STRUKTUR_PRUEFUNG.getName(), BinaerdatenStrukturPruefung.class);
		mapping.put(ActionMapping.MONITORING_DETAILS_FUELLEN.getName(), MonitoringMitDetailDatenFuellen.class);
		mapping.put(ActionMapping.EMPFAENGER_PRUEFUNG.getName(), Empfaenger.class);
		mapping.put(ActionMapping.TRANSAKTION_MEHRFACH_PRUEFUNG.getName(),DefaultTransactionDoppelt.class);
		mapping.put(ActionMapping.BER_STATUS_RUECKNAHME.getName(), BerStatusRuecknahme.class);
		mapping.put(ActionMapping.LOG_SEQ_NUMMER_PRUEFUNG.getName(), BerLogSeqNummer.class);
		mapping.put(ActionMapping.SYNCHRON_NUMMER_PRUEFUNG.getName(), BerSyncNummer.class);
		mapping.put(ActionMapping.PRODUKTDATEN_PRUEFUNG.getName(), ProduktdatenPruefungTxRber.class);
		mapping.put(ActionMapping.TRANSAKTION_REGISTRIEREN.getName(), TransaktionInTransaktionsregisterRegistrieren.class);
		mapping.put(ActionMapping.TRANSAKTION_BERECHTIGUNG_REGISTRIEREN.getName(),AliseTransaktionInBerechtigungsRegisterRegistrieren.class);
		
		// These calls pass only the class, so registerActionMapping builds the entry; any new key
		// lands after the ten fixed entries, in the order of these calls.
		registerActionMapping(mapping,AliseTXRAUFBERZusatzPruefung.class);
		registerActionMapping(mapping,AliseTxRberBerStatusPruefung.class);
		registerActionMapping(mapping,AliseAktionsauftragBereinigen.class);
		registerActionMapping(mapping,DefaultTXBSenden.class);
		registerActionMapping(mapping,AliseTXxxxAnBKVPSenden.class);
		registerActionMapping(mapping,TXxSperrlistenCheck.class);
	}

}
