/*
 * Configures processing of a TXAMBER message by choosing one of three ordered action chains from
 * the AF mapping that the AF cache decides for the message. initActionMapping fills the three
 * static chains once per class load. decideAfAndLoadActions asks getAfCache().decideAF for the
 * mapping, and setAfMapping hands the matching chain to setActionMapping before
 * loadSpecializedActions runs. All three chains share the same sequence of checks, register steps,
 * additional Alise checks and sends. They differ only in the binary-structure and product-data
 * check classes for NRW-KA, static EFS and TLV. Parser errors raised during the decision are
 * turned into PruefungException with a message code.
 */
package de.lorberex.pvlight.ws.anwendungfaelle;

import de.lorberex.alise.ws.action.bereinigen.AliseAktionsauftragBereinigen;
import de.lorberex.alise.ws.action.pruefung.AliseBerDoppelt;
import de.lorberex.alise.ws.action.pruefung.zusatzpruefung.AliseTXAAUFBERZusatzPruefung;
import de.lorberex.alise.ws.action.pruefung.zusatzpruefung.AliseTxAberBerStatusPruefung;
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
import de.lorberex.pvlight.ws.action.pruefung.GueltigkeitBeginnVorEnde;
import de.lorberex.pvlight.ws.action.pruefung.TXxSperrlistenCheck;
import de.lorberex.pvlight.ws.action.pruefung.TxAMberPruefungen;
import de.lorberex.pvlight.ws.action.pruefung.binaerdaten.BinaerdatenStrukturPruefungEFS;
import de.lorberex.pvlight.ws.action.pruefung.binaerdaten.BinaerdatenStrukturPruefungNrwKa;
import de.lorberex.pvlight.ws.action.pruefung.binaerdaten.BinaerdatenStrukturPruefungTlv;
import de.lorberex.pvlight.ws.action.pruefung.produktdaten.ProduktdatenPruefungEFS;
import de.lorberex.pvlight.ws.action.pruefung.produktdaten.ProduktdatenPruefungNrwKaEfs;
import de.lorberex.pvlight.ws.action.pruefung.produktdaten.ProduktdatenPruefungTlvEfs;
import de.lorberex.pvlight.ws.action.pruefung.status.BerStatus;
import de.lorberex.pvlight.ws.action.register.TransaktionInTransaktionsregisterRegistrieren;
import de.lorberex.pvlight.ws.action.register.TransaktionSamRegisterRegistrieren;
import de.lorberex.util.AFMapping;

import java.util.LinkedHashMap;
import java.util.Map;

import vdv.ka.kvp_dl_pv._2.TXABERType;
import vdv.ka.kvp_dl_pv._2.TXAMBERType;

/**
 * Anwendungsfall: transactionMessage(TXAMBERType)
 */
@Anwendungsfall
public class MultiBerechtigungAusgeben extends AnwendungsfallMapped<TXAMBERType> {

	private static final Map<String, Class<? extends Action>> mapping = new LinkedHashMap<>();
	/**
	 * Each chain is a LinkedHashMap, so it keeps the order in which the create methods register
	 * actions; only the class is passed in, so the String keys come from registerActionMapping.
	 */
	private static final Map<String, Class<? extends Action>> mappingEfsNrwKa = new LinkedHashMap<>();
	private static final Map<String, Class<? extends Action>> mappingEfs = new LinkedHashMap<>();
	private static final Map<String, Class<? extends Action>> mappingEfsTlv = new LinkedHashMap<>();

	/**
	 * Shared by all instances; it is set only after all three builders have run, so later
	 * initActionMapping calls return at once instead of registering every action a second time.
	 */
	private static boolean mappingInitialised = false;

	@Override
	public void setAfMapping(AFMapping afMapping) throws PVLightException {
		this.afMapping = afMapping;
		// Example: BerechtigungAusgebenEFS_TLV selects mappingEfsTlv. Any other value only stores
		// afMapping and skips setActionMapping, so the action mapping set before stays in effect.
		switch (afMapping) {
		case BerechtigungAusgebenEFS_NRW_KA:
			setActionMapping(mappingEfsNrwKa);
			break;
		case BerechtigungAusgebenEFS_TLV:
			setActionMapping(mappingEfsTlv);
			break;
		case BerechtigungAusgeben_Referenz_EFS:
			setActionMapping(mappingEfs);
			break;
		default:
			break;
		}
	}

	@Override
	public void decideAfAndLoadActions(Monitoring monitoring) throws PVLightException {
		try {
			// The base message is passed to decideAF as TXABERType together with the monitoring
			// record, and the result goes straight into setAfMapping, so the chain is chosen
			// before any action is loaded.
			setAfMapping(getAfCache().decideAF(monitoring, (TXABERType) getItpBase()));
		} catch (PvParserException e) {
			// If the parser supplied a message code, that code is passed on with 159. Otherwise
			// the fixed code 203 is used, with a parser text that appends the original message and
			// keeps the exception as cause.
			if (e.getMeldungsCode() != null) {
				throw new PruefungException(monitoring, 159, e.getMeldungsCode(), e.getMessage());
			} else {
				PruefungException ex = new PruefungException(monitoring, 159, 203L,
						"Parserfehler: Tag unbekannt oder Länge nicht korrekt angegeben. " + e.getMessage(), e);
				throw ex;
			}
		} catch (PVLightException e) {
			// Other PVLightExceptions propagate unchanged, and loadSpecializedActions is then
			// never reached.
			throw e;
		}
		// Runs only after a successful decision and relies on setAfMapping having selected the
		// chain.
		loadSpecializedActions(monitoring);
	}

	protected void initActionMapping() {
		if (mappingInitialised) {
			return;
		}
		// The order of the three builders does not matter, because each one writes only its own
		// map.
		createEfsNrwKaMapping();
		createEfsStatischMapping();
		createEfsTlvMapping();
		mappingInitialised = true;
	}

	private void createEfsTlvMapping() {
		// TLV chain: the general TxAMber checks come first, followed by the TLV-specific
		// binary-structure check.
		registerActionMapping(mappingEfsTlv, TxAMberPruefungen.class);
		// Binärdatenstruktur
		registerActionMapping(mappingEfsTlv, BinaerdatenStrukturPruefungTlv.class);
		// Details an Monitoring übertragen
		registerActionMapping(mappingEfsTlv, MonitoringMitDetailDatenFuellen.class);
		registerActionMapping(mappingEfsTlv, Empfaenger.class);
		registerActionMapping(mappingEfsTlv, DefaultTransactionDoppelt.class);
		registerActionMapping(mappingEfsTlv, AliseBerDoppelt.class);
		registerActionMapping(mappingEfsTlv, BerStatus.class);
		registerActionMapping(mappingEfsTlv, BerLogSeqNummer.class);
		registerActionMapping(mappingEfsTlv, BerSyncNummer.class);
		registerActionMapping(mappingEfsTlv, ProduktdatenPruefungTlvEfs.class);
		registerActionMapping(mappingEfsTlv, GueltigkeitBeginnVorEnde.class);
		registerActionMapping(mappingEfsTlv, TransaktionInTransaktionsregisterRegistrieren.class);
		registerActionMapping(mappingEfsTlv, TransaktionSamRegisterRegistrieren.class);
		registerActionMapping(mappingEfsTlv, AliseTransaktionInBerechtigungsRegisterRegistrieren.class);
		// Zusatz-Prüfungen an dieses Mapping anhängen
		createZusatzChecks(mappingEfsTlv);
		registerActionMapping(mappingEfsTlv, DefaultTXBSenden.class);
		// The BKVP send follows the TXB send, and the block-list check is registered last.
		createBKVPSendAction(mappingEfsTlv);
		registerActionMapping(mappingEfsTlv, TXxSperrlistenCheck.class);
	}

	private void createEfsStatischMapping() {
		registerActionMapping(mappingEfs, TxAMberPruefungen.class);
		// Binärdatenstruktur
		registerActionMapping(mappingEfs, BinaerdatenStrukturPruefungEFS.class);
		// Details an Monitoring übertragen
		registerActionMapping(mappingEfs, MonitoringMitDetailDatenFuellen.class);
		registerActionMapping(mappingEfs, Empfaenger.class);
		registerActionMapping(mappingEfs, DefaultTransactionDoppelt.class);
		registerActionMapping(mappingEfs, AliseBerDoppelt.class);
		// TODO Bei mehreren Fahrten müssen noch Folge-Transaktionen verarbeitet werden

		registerActionMapping(mappingEfs, BerStatus.class);
		// TODO BerStatus: bei mehreren Fahrten 5 oder 6? Wie geht das, wenn es Folge-Transaktionen gibt?
		registerActionMapping(mappingEfs, BerLogSeqNummer.class);
		registerActionMapping(mappingEfs, BerSyncNummer.class);
		// Apart from BinaerdatenStrukturPruefungEFS and ProduktdatenPruefungEFS, this chain lists
		// the same classes in the same order as the TLV chain.
		registerActionMapping(mappingEfs, ProduktdatenPruefungEFS.class);
		registerActionMapping(mappingEfs, GueltigkeitBeginnVorEnde.class);
		registerActionMapping(mappingEfs, TransaktionInTransaktionsregisterRegistrieren.class);
		registerActionMapping(mappingEfs, TransaktionSamRegisterRegistrieren.class);
		registerActionMapping(mappingEfs, AliseTransaktionInBerechtigungsRegisterRegistrieren.class);
		// Zusatz-Prüfungen an dieses Mapping anhängen
		createZusatzChecks(mappingEfs);
		registerActionMapping(mappingEfs, DefaultTXBSenden.class);
		createBKVPSendAction(mappingEfs);
		registerActionMapping(mappingEfs, TXxSperrlistenCheck.class);
	}

	/**
	 * Wraps a single registration so that every chain adds AliseTXxxxAnBKVPSenden at the same
	 * position, directly after DefaultTXBSenden.
	 */
	private void createBKVPSendAction(Map<String, Class<? extends Action>> mapping) {
		registerActionMapping(mapping, AliseTXxxxAnBKVPSenden.class);
	}

	private void createEfsNrwKaMapping() {
		registerActionMapping(mappingEfsNrwKa, TxAMberPruefungen.class);
		// Binärdatenstruktur
		registerActionMapping(mappingEfsNrwKa, BinaerdatenStrukturPruefungNrwKa.class);
		// Details an Monitoring übertragen
		registerActionMapping(mappingEfsNrwKa, MonitoringMitDetailDatenFuellen.class);
		registerActionMapping(mappingEfsNrwKa, Empfaenger.class);
		registerActionMapping(mappingEfsNrwKa, DefaultTransactionDoppelt.class);
		registerActionMapping(mappingEfsNrwKa, AliseBerDoppelt.class);
		// TODO Bei mehreren Fahrten müssen noch Folge-Transaktionen verarbeitet werden

		registerActionMapping(mappingEfsNrwKa, BerStatus.class);
		// TODO BerStatus: bei mehreren Fahrten 5 oder 6? Wie geht das, wenn es Folge-Transaktionen gibt?
		registerActionMapping(mappingEfsNrwKa, BerLogSeqNummer.class);
		registerActionMapping(mappingEfsNrwKa, BerSyncNummer.class);
		// The NRW-KA product-data check takes the slot that the other chains fill with their EFS
		// or TLV variant.
		registerActionMapping(mappingEfsNrwKa, ProduktdatenPruefungNrwKaEfs.class);
		registerActionMapping(mappingEfsNrwKa, GueltigkeitBeginnVorEnde.class);
		registerActionMapping(mappingEfsNrwKa, TransaktionInTransaktionsregisterRegistrieren.class);
		registerActionMapping(mappingEfsNrwKa, TransaktionSamRegisterRegistrieren.class);
		registerActionMapping(mappingEfsNrwKa, AliseTransaktionInBerechtigungsRegisterRegistrieren.class);
		// Zusatz-Prüfungen an dieses Mapping anhängen
		createZusatzChecks(mappingEfsNrwKa);
		registerActionMapping(mappingEfsNrwKa, DefaultTXBSenden.class);
		createBKVPSendAction(mappingEfsNrwKa);
		registerActionMapping(mappingEfsNrwKa, TXxSperrlistenCheck.class);
	}

	/**
	 * Appends the three Alise actions in this fixed order to the given chain, at the point where
	 * the caller invokes it.
	 */
	private void createZusatzChecks(Map<String, Class<? extends Action>> mapping) {
		registerActionMapping(mapping, AliseTXAAUFBERZusatzPruefung.class);
		registerActionMapping(mapping, AliseTxAberBerStatusPruefung.class);
		registerActionMapping(mapping, AliseAktionsauftragBereinigen.class);
	}
}
