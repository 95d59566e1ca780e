/*
 * Configures processing of a TXRMBER withdrawal message with a single static action chain.
 * decideAfAndLoadActions asks the AF cache for the AF mapping, and setAfMapping assigns that one
 * chain for each of the three withdrawal mappings (EFS, EFS NRW-KA, EFS TLV). initActionMapping
 * fills the chain in a fixed order: structure and detail checks, duplicate and status checks,
 * product data, register steps, additional Alise checks, then the sends and the block-list check.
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
import vdv.ka.kvp_dl_pv._2.TXRMBERType;

/**
 * Anwendungsfall: transactionMessage(TXRMBERType)<br>
 * Multi-Berechtigungen
 */
@Anwendungsfall
public class MultiBerechtigungZuruecknehmen extends AnwendungsfallMapped<TXRMBERType> {

	/**
	 * A LinkedHashMap keeps the registration order from initActionMapping; the map is static and
	 * therefore shared by every instance.
	 */
	private static final Map<String, Class<? extends Action>> mapping = new LinkedHashMap<>();

	@Override
	public void setAfMapping(AFMapping afMapping) {
		this.afMapping = afMapping;
		// The three withdrawal cases fall through to the same chain. Any other value only stores
		// afMapping and leaves the action mapping unchanged.
		switch (afMapping) {
		case BerechtigungRuecknahmeEFS:
		case BerechtigungRuecknahmeEFS_NRW_KA:
		case BerechtigungRuecknahmeEFS_TLV:
			setActionMapping(mapping);
			break;
		default:
			break;
		}
	}

	@Override
	public void decideAfAndLoadActions(Monitoring monitoring) throws PVLightException {
		try {
			// The base message is passed to decideAF as TXRBERType, and the result goes directly
			// into setAfMapping.
			setAfMapping(getAfCache().decideAF(monitoring, (TXRBERType) getItpBase()));
		} catch (PvParserException e) {
			// Every PvParserException is mapped to code 269 with a fixed text; the parser's own
			// code and message are not carried over.
			PruefungException ex = new PruefungException(monitoring, 159,
					269L, "Fehler in Transaktionsdaten - Tag unbekannt oder Länge nicht korrekt angegeben.");
			throw ex;
		}
	}

	/**
	 * Registers sixteen actions into the shared static map, in the order shown.
	 */
	protected void initActionMapping() {
		registerActionMapping(mapping, BinaerdatenStrukturPruefung.class);
		registerActionMapping(mapping, MonitoringMitDetailDatenFuellen.class);
		registerActionMapping(mapping, Empfaenger.class);
		registerActionMapping(mapping, DefaultTransactionDoppelt.class);
		// BerStatusRuecknahme performs the status check in this chain, between the duplicate check
		// and the log and sync number checks.
		registerActionMapping(mapping, BerStatusRuecknahme.class);
		registerActionMapping(mapping, BerLogSeqNummer.class);
		registerActionMapping(mapping, BerSyncNummer.class);
		registerActionMapping(mapping, ProduktdatenPruefungTxRber.class);
		registerActionMapping(mapping, TransaktionInTransaktionsregisterRegistrieren.class);
		registerActionMapping(mapping, AliseTransaktionInBerechtigungsRegisterRegistrieren.class);
		// The Alise additional checks and the cleanup come after both register steps and before
		// the TXB send, the BKVP send and the final block-list check.
		registerActionMapping(mapping, AliseTXRAUFBERZusatzPruefung.class);
		registerActionMapping(mapping, AliseTxRberBerStatusPruefung.class);
		registerActionMapping(mapping, AliseAktionsauftragBereinigen.class);
		registerActionMapping(mapping, DefaultTXBSenden.class);
		registerActionMapping(mapping, AliseTXxxxAnBKVPSenden.class);
		registerActionMapping(mapping, TXxSperrlistenCheck.class);
	}
}
