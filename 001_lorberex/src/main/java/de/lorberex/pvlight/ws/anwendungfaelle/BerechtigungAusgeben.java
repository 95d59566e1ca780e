/*
 * Routes an authorisation-issuing transaction of type TXABERType to one of five ordered action
 * chains. The five chains are static insertion-ordered maps, each mapping an action name to an
 * action class, and initActionMapping fills them once. decideAfAndLoadActions asks the AF cache
 * which AFMapping applies to the monitoring record. setAfMapping then hands the matching map to
 * the superclass, and loadSpecializedActions runs afterwards. Parser failures during that decision
 * become PruefungException before any action is loaded.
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
import de.lorberex.pvlight.ws.action.ActionMapping;
import de.lorberex.pvlight.ws.action.allgemein.DefaultTXBSenden;
import de.lorberex.pvlight.ws.action.allgemein.MonitoringMitDetailDatenFuellen;
import de.lorberex.pvlight.ws.action.pruefung.BerLogSeqNummer;
import de.lorberex.pvlight.ws.action.pruefung.BerSyncNummer;
import de.lorberex.pvlight.ws.action.pruefung.DefaultTransactionDoppelt;
import de.lorberex.pvlight.ws.action.pruefung.Empfaenger;
import de.lorberex.pvlight.ws.action.pruefung.GueltigkeitBeginnVorEnde;
import de.lorberex.pvlight.ws.action.pruefung.TXxSperrlistenCheck;
import de.lorberex.pvlight.ws.action.pruefung.TxAberPruefungen;
import de.lorberex.pvlight.ws.action.pruefung.binaerdaten.BinaerdatenStrukturPruefung;
import de.lorberex.pvlight.ws.action.pruefung.binaerdaten.BinaerdatenStrukturPruefungEFS;
import de.lorberex.pvlight.ws.action.pruefung.binaerdaten.BinaerdatenStrukturPruefungNrwKa;
import de.lorberex.pvlight.ws.action.pruefung.binaerdaten.BinaerdatenStrukturPruefungTlv;
import de.lorberex.pvlight.ws.action.pruefung.produktdaten.ProduktdatenPruefungEFS;
import de.lorberex.pvlight.ws.action.pruefung.produktdaten.ProduktdatenPruefungNrwKaEfs;
import de.lorberex.pvlight.ws.action.pruefung.produktdaten.ProduktdatenPruefungTlvEfs;
import de.lorberex.pvlight.ws.action.pruefung.produktdaten.ProduktdatenPruefungTxAber;
import de.lorberex.pvlight.ws.action.pruefung.status.BerStatus;
import de.lorberex.pvlight.ws.action.register.NutzungsregisterPflegen;
import de.lorberex.pvlight.ws.action.register.TransaktionInTransaktionsregisterRegistrieren;
import de.lorberex.pvlight.ws.action.register.TransaktionSamRegisterRegistrieren;
import de.lorberex.util.AFMapping;

import java.util.LinkedHashMap;
import java.util.Map;

import vdv.ka.kvp_dl_pv._2.TXABERType;

/**
 * All instances share the five static maps; only the chosen AFMapping and the action mapping set
 * on the superclass differ per instance. Because the maps are LinkedHashMaps, their iteration
 * order is the order of the put and registerActionMapping calls in each create method. A put on a
 * key that already exists replaces the class but keeps the entry's first position.
 */
@Anwendungsfall
public class BerechtigungAusgeben extends AnwendungsfallMapped<TXABERType> {

	/** Mapping fuer AFMapping BerechtigungAusgebenEFS_NRW_KA */
	public static final Map<String, Class<? extends Action>> mappingEfsNrwKa = new LinkedHashMap<String, Class<? extends Action>>();
	/** Mapping fuer AFMapping BerechtigungAusgeben_Referenz_EFS */
	public static final Map<String, Class<? extends Action>> mappingEfs = new LinkedHashMap<String, Class<? extends Action>>();
	/** Mapping fuer AFMapping BerechtigungAusgebenEFS_TLV */
	public static final Map<String, Class<? extends Action>> mappingEfsTlv = new LinkedHashMap<String, Class<? extends Action>>();
	/** Mapping fuer AFMapping BerechtigungAusgebenPOB_PEB */
	public static final Map<String, Class<? extends Action>> mappingPobPeb = new LinkedHashMap<String, Class<? extends Action>>();
	/** Mapping fuer AFMapping BerechtigungAusgebenWEB */
	public static final Map<String, Class<? extends Action>> mappingWeb = new LinkedHashMap<String, Class<? extends Action>>();

	private static final long serialVersionUID = -7666964546779940387L;

	/**
	 * Static, so one flag covers every instance; it becomes true only after all five create
	 * methods have returned, so an exception part way through leaves it false.
	 */
	private static boolean mappingInitialised = false;
	
	/**
	 * No AFMapping or action mapping is chosen here; setActionMapping is first called from
	 * setAfMapping.
	 */
	public BerechtigungAusgeben() {
		
	}

	/**
	 * Setzt das AfMapping der Instanz und das entsprechende ActionMapping.
	 * @param afMapping AFMapping
	 */
	@Override
	public void setAfMapping(final AFMapping afMapping) {
		// afMapping is stored before the switch, so it is replaced even when no case below
		// matches.
		super.afMapping = afMapping;
		// Each case passes one of the shared static maps, for example BerechtigungAusgebenEFS_TLV
		// selects mappingEfsTlv with its TLV binary check; the map is the complete chain only once
		// initActionMapping has run.
		switch (afMapping) {
			case BerechtigungAusgebenEFS_NRW_KA:
				setActionMapping(mappingEfsNrwKa);
				break;
			case BerechtigungAusgebenEFS_TLV:
				setActionMapping(mappingEfsTlv);
				break;
			case BerechtigungAusgebenPOB_PEB:
				setActionMapping(mappingPobPeb);
				break;
			case BerechtigungAusgebenWEB:
				setActionMapping(mappingWeb);
				break;
			case BerechtigungAusgeben_Referenz_EFS:
				setActionMapping(mappingEfs);
				break;
			// Any other AFMapping value leaves the previously set action mapping in place while
			// afMapping itself has already been overwritten.
			default:
				break;
		}
	}
	
	/**
	 * Ermittelt den Anwendungsfall und laedt die zugehoerigen Aktionen.
	 * @param monitoring das Monitoringobjekt
	 */
	@Override
	public void decideAfAndLoadActions(final Monitoring monitoring) throws PVLightException {
		// decideAF chooses the AFMapping from the monitoring record and the ITP base, and the
		// result goes straight into setAfMapping.
		try {
			setAfMapping(getAfCache().decideAF(monitoring, getItpBase()));
		} catch (PvParserException e) {
			// A parser error always leaves as PruefungException with code 159; here the second
			// code is the parser's own Meldungscode, and the parser exception is not attached as
			// cause.
			if (e.getMeldungsCode() != null) {
				throw new PruefungException(monitoring, 159, e.getMeldungsCode(),
						e.getMessage());
			} else {
				// Without a Meldungscode, code 203 is used, the parser message is appended to a
				// fixed text about an unknown tag or wrong length, and e is kept as cause.
				PruefungException ex = new PruefungException(monitoring, 159, 203,
						"Parserfehler: Tag unbekannt oder L\u00e4nge nicht korrekt angegeben. "
								+ e.getMessage(), e);
				throw ex;
			}
		} catch (PVLightException e) {
			throw e;
		}
		// Reached only when the decision did not throw, so actions are loaded only after
		// setAfMapping has run for the decided mapping.
		loadSpecializedActions(monitoring);
	}

	/**
	 * The flag is checked first, so later calls return at once. Without it, repeated puts would
	 * rewrite the same keys with the same classes, and repeated registerActionMapping calls would
	 * behave as that method dictates.
	 */
	protected void initActionMapping() {
		if (mappingInitialised) {
			return;
		} else {
			createEfsNrwKaMapping();
			createEfsMapping();
			createEfsTlvMapping();
			createPobPebMapping();
			createWebMapping();
			mappingInitialised = true;
		}
	}

	/**
	 * Web chain: the same entries in the same order as the POB/PEB chain, including the
	 * Nutzungsregister step that the three EFS chains do not have.
	 */
	private void createWebMapping() {
		mappingWeb.put(ActionMapping.TX_ABER_PRUEFUNGEN.getName(), TxAberPruefungen.class);
		mappingWeb.put(ActionMapping.BINAERDATEN_STRUKTUR_PRUEFUNG.getName(), BinaerdatenStrukturPruefung.class);
		mappingWeb.put(ActionMapping.MONITORING_DETAILS_FUELLEN.getName(),  MonitoringMitDetailDatenFuellen.class);
		mappingWeb.put(ActionMapping.EMPFAENGER_PRUEFUNG.getName(), Empfaenger.class);
		mappingWeb.put(ActionMapping.TRANSAKTION_MEHRFACH_PRUEFUNG.getName(), DefaultTransactionDoppelt.class);
		mappingWeb.put(ActionMapping.BER_DOPPELT_PRUEFUNG.getName(), AliseBerDoppelt.class);
		mappingWeb.put(ActionMapping.BER_STATUS_PRUEFUNG.getName(), BerStatus.class);
		mappingWeb.put(ActionMapping.LOG_SEQ_NUMMER_PRUEFUNG.getName(), BerLogSeqNummer.class);
		mappingWeb.put(ActionMapping.SYNCHRON_NUMMER_PRUEFUNG.getName(), BerSyncNummer.class);
		mappingWeb.put(ActionMapping.PRODUKTDATEN_PRUEFUNG.getName(), ProduktdatenPruefungTxAber.class);
		mappingWeb.put(ActionMapping.Gueltigkeitsbeginn_Vor_Ende.getName(), GueltigkeitBeginnVorEnde.class);
		mappingWeb.put(ActionMapping.TRANSAKTION_REGISTRIEREN.getName(), TransaktionInTransaktionsregisterRegistrieren.class);
		mappingWeb.put(ActionMapping.TRANSAKTION_SAM_REGISTRIEREN.getName(), TransaktionSamRegisterRegistrieren.class);
		mappingWeb.put(ActionMapping.TRANSAKTION_BERECHTIGUNG_REGISTRIEREN.getName(), AliseTransaktionInBerechtigungsRegisterRegistrieren.class);
		mappingWeb.put(ActionMapping.NUTZUNGS_REGISTER_EINRICHTEN.getName(), NutzungsregisterPflegen.class);
		// The extra checks and the Aktionsauftrag cleanup come after all register steps and before
		// the TXB send.
		createZusatzChecks(mappingWeb);
		// Common send tail: TXB_SENDEN first, then the BKVP send action, then the Sperrliste
		// check.
		mappingWeb.put(ActionMapping.TXB_SENDEN.getName(), DefaultTXBSenden.class);
		createBKVPSendAction(mappingWeb);
		// The Sperrliste check is added last; its key is chosen inside registerActionMapping, not
		// here.
		registerActionMapping(mappingWeb, TXxSperrlistenCheck.class);
	}

	/**
	 * Wraps one registerActionMapping call so every chain adds the BKVP send action the same way,
	 * right after the TXB_SENDEN entry.
	 */
	private void createBKVPSendAction(
			Map<String, Class<? extends Action>> mapping) {
		registerActionMapping(mapping, AliseTXxxxAnBKVPSenden.class);
	}

	/**
	 * Adds three actions in fixed order: two additional checks, then the Aktionsauftrag cleanup.
	 * All five chains call this at the same point.
	 */
	private void createZusatzChecks(
			final Map<String, Class<? extends Action>> mapping) {
		registerActionMapping(mapping, AliseTXAAUFBERZusatzPruefung.class);
		registerActionMapping(mapping, AliseTxAberBerStatusPruefung.class);
		registerActionMapping(mapping, AliseAktionsauftragBereinigen.class);
	}

	/**
	 * POB/PEB chain; entry for entry identical to the web chain, so the two diverge only if one of
	 * these methods is edited on its own.
	 */
	private void createPobPebMapping() {
		mappingPobPeb.put(ActionMapping.TX_ABER_PRUEFUNGEN.getName(), TxAberPruefungen.class);
		mappingPobPeb.put(ActionMapping.BINAERDATEN_STRUKTUR_PRUEFUNG.getName(), BinaerdatenStrukturPruefung.class);
		mappingPobPeb.put(ActionMapping.MONITORING_DETAILS_FUELLEN.getName(),  MonitoringMitDetailDatenFuellen.class);
		mappingPobPeb.put(ActionMapping.EMPFAENGER_PRUEFUNG.getName(), Empfaenger.class);
		mappingPobPeb.put(ActionMapping.TRANSAKTION_MEHRFACH_PRUEFUNG.getName(), DefaultTransactionDoppelt.class);
		mappingPobPeb.put(ActionMapping.BER_DOPPELT_PRUEFUNG.getName(), AliseBerDoppelt.class);
		mappingPobPeb.put(ActionMapping.BER_STATUS_PRUEFUNG.getName(), BerStatus.class);
		mappingPobPeb.put(ActionMapping.LOG_SEQ_NUMMER_PRUEFUNG.getName(), BerLogSeqNummer.class);
		mappingPobPeb.put(ActionMapping.SYNCHRON_NUMMER_PRUEFUNG.getName(), BerSyncNummer.class);
		mappingPobPeb.put(ActionMapping.PRODUKTDATEN_PRUEFUNG.getName(), ProduktdatenPruefungTxAber.class);
		mappingPobPeb.put(ActionMapping.Gueltigkeitsbeginn_Vor_Ende.getName(), GueltigkeitBeginnVorEnde.class);
		mappingPobPeb.put(ActionMapping.TRANSAKTION_REGISTRIEREN.getName(), TransaktionInTransaktionsregisterRegistrieren.class);
		mappingPobPeb.put(ActionMapping.TRANSAKTION_SAM_REGISTRIEREN.getName(), TransaktionSamRegisterRegistrieren.class);
		mappingPobPeb.put(ActionMapping.TRANSAKTION_BERECHTIGUNG_REGISTRIEREN.getName(), AliseTransaktionInBerechtigungsRegisterRegistrieren.class);
		// Nutzungsregister step, present only in this chain and the web chain.
		mappingPobPeb.put(ActionMapping.NUTZUNGS_REGISTER_EINRICHTEN.getName(), NutzungsregisterPflegen.class);
		createZusatzChecks(mappingPobPeb);
		mappingPobPeb.put(ActionMapping.TXB_SENDEN.getName(), DefaultTXBSenden.class);
		createBKVPSendAction(mappingPobPeb);
		registerActionMapping(mappingPobPeb, TXxSperrlistenCheck.class);
	}

	/**
	 * TLV variant: the binary structure check uses the TLV key and TLV class, product data uses
	 * the TLV check, and there is no Nutzungsregister step.
	 */
	private void createEfsTlvMapping() {
		mappingEfsTlv.put(ActionMapping.TX_ABER_PRUEFUNGEN.getName(), TxAberPruefungen.class);
		mappingEfsTlv.put(ActionMapping.BINAERDATEN_STRUKTUR_PRUEFUNG_TLV.getName(), BinaerdatenStrukturPruefungTlv.class);
		mappingEfsTlv.put(ActionMapping.MONITORING_DETAILS_FUELLEN.getName(),  MonitoringMitDetailDatenFuellen.class);
		mappingEfsTlv.put(ActionMapping.EMPFAENGER_PRUEFUNG.getName(), Empfaenger.class);
		mappingEfsTlv.put(ActionMapping.TRANSAKTION_MEHRFACH_PRUEFUNG.getName(), DefaultTransactionDoppelt.class);
		mappingEfsTlv.put(ActionMapping.BER_DOPPELT_PRUEFUNG.getName(), AliseBerDoppelt.class);
		mappingEfsTlv.put(ActionMapping.BER_STATUS_PRUEFUNG.getName(), BerStatus.class);
		mappingEfsTlv.put(ActionMapping.LOG_SEQ_NUMMER_PRUEFUNG.getName(), BerLogSeqNummer.class);
		mappingEfsTlv.put(ActionMapping.SYNCHRON_NUMMER_PRUEFUNG.getName(), BerSyncNummer.class);
		mappingEfsTlv.put(ActionMapping.PRODUKTDATEN_PRUEFUNG.getName(), ProduktdatenPruefungTlvEfs.class);
		mappingEfsTlv.put(ActionMapping.Gueltigkeitsbeginn_Vor_Ende.getName(), GueltigkeitBeginnVorEnde.class);
		mappingEfsTlv.put(ActionMapping.TRANSAKTION_REGISTRIEREN.getName(), TransaktionInTransaktionsregisterRegistrieren.class);
		mappingEfsTlv.put(ActionMapping.TRANSAKTION_SAM_REGISTRIEREN.getName(), TransaktionSamRegisterRegistrieren.class);
		mappingEfsTlv.put(ActionMapping.TRANSAKTION_BERECHTIGUNG_REGISTRIEREN.getName(), AliseTransaktionInBerechtigungsRegisterRegistrieren.class);
		createZusatzChecks(mappingEfsTlv);
		mappingEfsTlv.put(ActionMapping.TXB_SENDEN.getName(), DefaultTXBSenden.class);
		createBKVPSendAction(mappingEfsTlv);
		registerActionMapping(mappingEfsTlv, TXxSperrlistenCheck.class);
	}

	/**
	 * Referenz-EFS variant: EFS classes for binary structure and product data, no Nutzungsregister
	 * step.
	 */
	private void createEfsMapping() {
		mappingEfs.put(ActionMapping.TX_ABER_PRUEFUNGEN.getName(), TxAberPruefungen.class);
		// The binary check is registered under the NRWKA key, the same key the NRW-KA chain uses,
		// but with the EFS class.
		mappingEfs.put(ActionMapping.BINAERDATEN_STRUKTUR_PRUEFUNG_NRWKA.getName(), BinaerdatenStrukturPruefungEFS.class);
		mappingEfs.put(ActionMapping.MONITORING_DETAILS_FUELLEN.getName(),  MonitoringMitDetailDatenFuellen.class);
		mappingEfs.put(ActionMapping.EMPFAENGER_PRUEFUNG.getName(), Empfaenger.class);
		mappingEfs.put(ActionMapping.TRANSAKTION_MEHRFACH_PRUEFUNG.getName(), DefaultTransactionDoppelt.class);
		mappingEfs.put(ActionMapping.BER_DOPPELT_PRUEFUNG.getName(), AliseBerDoppelt.class);
		mappingEfs.put(ActionMapping.BER_STATUS_PRUEFUNG.getName(), BerStatus.class);
		mappingEfs.put(ActionMapping.LOG_SEQ_NUMMER_PRUEFUNG.getName(), BerLogSeqNummer.class);
		mappingEfs.put(ActionMapping.SYNCHRON_NUMMER_PRUEFUNG.getName(), BerSyncNummer.class);
		mappingEfs.put(ActionMapping.PRODUKTDATEN_PRUEFUNG.getName(), ProduktdatenPruefungEFS.class);
		mappingEfs.put(ActionMapping.Gueltigkeitsbeginn_Vor_Ende.getName(), GueltigkeitBeginnVorEnde.class);
		mappingEfs.put(ActionMapping.TRANSAKTION_REGISTRIEREN.getName(), TransaktionInTransaktionsregisterRegistrieren.class);
		mappingEfs.put(ActionMapping.TRANSAKTION_SAM_REGISTRIEREN.getName(), TransaktionSamRegisterRegistrieren.class);
		mappingEfs.put(ActionMapping.TRANSAKTION_BERECHTIGUNG_REGISTRIEREN.getName(), AliseTransaktionInBerechtigungsRegisterRegistrieren.class);
		createZusatzChecks(mappingEfs);
		mappingEfs.put(ActionMapping.TXB_SENDEN.getName(), DefaultTXBSenden.class);
		createBKVPSendAction(mappingEfs);
		registerActionMapping(mappingEfs, TXxSperrlistenCheck.class);
	}

	/**
	 * NRW-KA variant: NRWKA key with its own binary structure and product data classes, and no
	 * Nutzungsregister step.
	 */
	private void createEfsNrwKaMapping() {
		mappingEfsNrwKa.put(ActionMapping.TX_ABER_PRUEFUNGEN.getName(), TxAberPruefungen.class);
		mappingEfsNrwKa.put(ActionMapping.BINAERDATEN_STRUKTUR_PRUEFUNG_NRWKA.getName(), BinaerdatenStrukturPruefungNrwKa.class);
		mappingEfsNrwKa.put(ActionMapping.MONITORING_DETAILS_FUELLEN.getName(),  MonitoringMitDetailDatenFuellen.class);
		mappingEfsNrwKa.put(ActionMapping.EMPFAENGER_PRUEFUNG.getName(), Empfaenger.class);
		mappingEfsNrwKa.put(ActionMapping.TRANSAKTION_MEHRFACH_PRUEFUNG.getName(), DefaultTransactionDoppelt.class);
		mappingEfsNrwKa.put(ActionMapping.BER_DOPPELT_PRUEFUNG.getName(), AliseBerDoppelt.class);
		mappingEfsNrwKa.put(ActionMapping.BER_STATUS_PRUEFUNG.getName(), BerStatus.class);
		mappingEfsNrwKa.put(ActionMapping.LOG_SEQ_NUMMER_PRUEFUNG.getName(), BerLogSeqNummer.class);
		mappingEfsNrwKa.put(ActionMapping.SYNCHRON_NUMMER_PRUEFUNG.getName(), BerSyncNummer.class);
		mappingEfsNrwKa.put(ActionMapping.PRODUKTDATEN_PRUEFUNG.getName(), ProduktdatenPruefungNrwKaEfs.class);
		mappingEfsNrwKa.put(ActionMapping.Gueltigkeitsbeginn_Vor_Ende.getName(), GueltigkeitBeginnVorEnde.class);
		mappingEfsNrwKa.put(ActionMapping.TRANSAKTION_REGISTRIEREN.getName(), TransaktionInTransaktionsregisterRegistrieren.class);
		mappingEfsNrwKa.put(ActionMapping.TRANSAKTION_SAM_REGISTRIEREN.getName(), TransaktionSamRegisterRegistrieren.class);
		mappingEfsNrwKa.put(ActionMapping.TRANSAKTION_BERECHTIGUNG_REGISTRIEREN.getName(), AliseTransaktionInBerechtigungsRegisterRegistrieren.class);
		// From here on the tail matches the other four chains: additional checks, TXB send, BKVP
		// send, Sperrliste check.
		createZusatzChecks(mappingEfsNrwKa);
		mappingEfsNrwKa.put(ActionMapping.TXB_SENDEN.getName(), DefaultTXBSenden.class);
		createBKVPSendAction(mappingEfsNrwKa);
		registerActionMapping(mappingEfsNrwKa, TXxSperrlistenCheck.class);
	}

}
