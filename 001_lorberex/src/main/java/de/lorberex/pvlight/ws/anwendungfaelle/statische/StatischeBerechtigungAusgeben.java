/*
 * Server-side use case for TXASTBER messages that keeps one action map per issuing level and picks
 * one by variant. decideAfAndLoadActions has the AF cache decide the variant from the monitoring
 * record and the ITP base, and setAfMapping installs the map for NRW/KA, TLV or reference EFS.
 * loadSpecializedActions runs only after both steps finish without an exception. initActionMapping
 * fills all three static maps once, behind a shared flag. The maps share the recipient,
 * transaction-duplicate, status, log-sequence, validity, register and reply steps, but differ in
 * their structure and product-data checks, their reply sender and their extra checks.
 */
package de.lorberex.pvlight.ws.anwendungfaelle.statische;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.parser.exceptions.PvParserException;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Anwendungsfall;
import de.lorberex.pvlight.ws.action.ActionMapping;
import de.lorberex.pvlight.ws.action.allgemein.DefaultTXBSenden;
import de.lorberex.pvlight.ws.action.allgemein.MonitoringMitDetailDatenFuellen;
import de.lorberex.pvlight.ws.action.allgemein.TXBStatAnKVPSenden;
import de.lorberex.pvlight.ws.action.pruefung.BerDoppelt;
import de.lorberex.pvlight.ws.action.pruefung.BerLogSeqNummer;
import de.lorberex.pvlight.ws.action.pruefung.DefaultTransactionDoppelt;
import de.lorberex.pvlight.ws.action.pruefung.Empfaenger;
import de.lorberex.pvlight.ws.action.pruefung.GueltigkeitBeginnVorEnde;
import de.lorberex.pvlight.ws.action.pruefung.GueltigkeitBeginnVorEndeStat;
import de.lorberex.pvlight.ws.action.pruefung.TXxSperrlistenCheck;
import de.lorberex.pvlight.ws.action.pruefung.TxAberPruefungen;
import de.lorberex.pvlight.ws.action.pruefung.binaerdaten.stat.StatBinaerdatenStrukturPruefungEFS;
import de.lorberex.pvlight.ws.action.pruefung.binaerdaten.stat.StatBinaerdatenStrukturPruefungNrwKa;
import de.lorberex.pvlight.ws.action.pruefung.binaerdaten.stat.StatBinaerdatenStrukturPruefungTlv;
import de.lorberex.pvlight.ws.action.pruefung.produktdaten.ProduktdatenPruefungEFS;
import de.lorberex.pvlight.ws.action.pruefung.produktdaten.ProduktdatenPruefungNrwKaEfs;
import de.lorberex.pvlight.ws.action.pruefung.produktdaten.ProduktdatenPruefungTlvEfs;
import de.lorberex.pvlight.ws.action.pruefung.status.BerStatus;
import de.lorberex.pvlight.ws.action.register.TransaktionInBerechtigungsRegisterRegistrieren;
import de.lorberex.pvlight.ws.action.register.TransaktionInTransaktionsregisterRegistrieren;
import de.lorberex.pvlight.ws.anwendungfaelle.AnwendungsfallMapped;
import de.lorberex.util.AFMapping;

import java.util.LinkedHashMap;
import java.util.Map;

import vdv.ka.statber._1.TXASTBERType;

/**
 * Implementierung Anwendungsfall für TXASTBER Serverseitig.
 */
@Anwendungsfall
public class StatischeBerechtigungAusgeben extends
		AnwendungsfallMapped<TXASTBERType> {

	private static final long serialVersionUID = -7666964546779940387L;

	/**
	 * Three public static maps, one per variant, are shared by all instances. Each keeps the order
	 * in which its entries are put.
	 */
	public static final Map<String, Class<? extends Action>> mappingEfsNrwKa = new LinkedHashMap<String, Class<? extends Action>>();
	public static final Map<String, Class<? extends Action>> mappingEfs = new LinkedHashMap<String, Class<? extends Action>>();
	public static final Map<String, Class<? extends Action>> mappingEfsTlv = new LinkedHashMap<String, Class<? extends Action>>();

	/**
	 * One flag covers all three maps and is set only after the last map is filled. A failure
	 * midway leaves it false, so the next call puts every entry again, including those already in
	 * the maps.
	 */
	private static boolean mappingInitialised = false;

	public StatischeBerechtigungAusgeben() {
	}

	@Override
	public void setAfMapping(AFMapping afMapping) {
		// Stored before the switch. A null value throws a NullPointerException in the enum switch,
		// and a variant not listed gets no setActionMapping call here.
		this.afMapping = afMapping;
		switch (afMapping) {
		case BerechtigungAusgebenEFS_NRW_KA:
			setActionMapping(mappingEfsNrwKa);
			break;
		case BerechtigungAusgebenEFS_TLV:
			setActionMapping(mappingEfsTlv);
			break;
		// For example, the reference EFS variant gets mappingEfs, which is the only one of the
		// three maps that contains TX_ABER_PRUEFUNGEN.
		case BerechtigungAusgeben_Referenz_EFS:
			setActionMapping(mappingEfs);
			break;
		}
	}

	@Override
	public void decideAfAndLoadActions(Monitoring monitoring)
			throws PVLightException {
		// AF ueber ITP-Types bestimmen
		AFMapping af;

		try {
			af = getAfCache().decideAF(monitoring, getItpBase());
			setAfMapping(af);

		} catch (PvParserException e1) {
			// Unlike the revocation and TXESTBER use cases, this parser failure uses the codes 159
			// and 203. It also appends the parser's message and keeps the parser exception as the
			// cause.
			PruefungException ex = new PruefungException(monitoring, 159, 203L,
					"Parserfehler: Tag unbekannt oder Länge nicht korrekt angegeben. "
							+ e1.getMessage(), e1);
			throw ex;
		} catch (PVLightException e) {
			throw e;
		}
		// Reached only once the variant is decided and its map is installed without an exception.
		loadSpecializedActions(monitoring);
	}

	protected void initActionMapping() {

		if (mappingInitialised) {
			return;
		}

		/*
		 * Konfig fuer Berechtigungen der Ebene NRW/KA. TX_ABER_PRUEFUNGEN wird
		 * hier nicht ausgefuehrt.
		 */
		mappingEfsNrwKa.put(
				ActionMapping.BINAERDATEN_STRUKTUR_PRUEFUNG_NRWKA.getName(),
				StatBinaerdatenStrukturPruefungNrwKa.class);
		mappingEfsNrwKa.put(ActionMapping.MONITORING_DETAILS_FUELLEN.getName(),
				MonitoringMitDetailDatenFuellen.class);
		mappingEfsNrwKa.put(ActionMapping.EMPFAENGER_PRUEFUNG.getName(),
				Empfaenger.class);
		mappingEfsNrwKa.put(
				ActionMapping.TRANSAKTION_MEHRFACH_PRUEFUNG.getName(),
				DefaultTransactionDoppelt.class);

		// After the common recipient and transaction-duplicate checks, this level adds
		// entitlement-duplicate, status and log-sequence checks.
		mappingEfsNrwKa.put(ActionMapping.BER_DOPPELT_PRUEFUNG.getName(),
				BerDoppelt.class);
		mappingEfsNrwKa.put(ActionMapping.BER_STATUS_PRUEFUNG.getName(),
				BerStatus.class);
		mappingEfsNrwKa.put(ActionMapping.LOG_SEQ_NUMMER_PRUEFUNG.getName(),
				BerLogSeqNummer.class);

		mappingEfsNrwKa.put(ActionMapping.PRODUKTDATEN_PRUEFUNG.getName(),
				ProduktdatenPruefungNrwKaEfs.class);

		// NRW/KA uses the Stat validity check, as TLV does. Only mappingEfs uses the plain
		// GueltigkeitBeginnVorEnde class.
		mappingEfsNrwKa.put(ActionMapping.Gueltigkeitsbeginn_Vor_Ende.getName(),
				GueltigkeitBeginnVorEndeStat.class);

		mappingEfsNrwKa.put(
				ActionMapping.TRANSAKTION_REGISTRIEREN.getName(),
				TransaktionInTransaktionsregisterRegistrieren.class);
		mappingEfsNrwKa
				.put(ActionMapping.TRANSAKTION_BERECHTIGUNG_REGISTRIEREN
						.getName(),
						TransaktionInBerechtigungsRegisterRegistrieren.class);

		// NRW/KA and TLV send the reply with TXBStatAnKVPSenden, while mappingEfs uses
		// DefaultTXBSenden.
		mappingEfsNrwKa.put(ActionMapping.TXB_SENDEN.getName(),
				TXBStatAnKVPSenden.class);

		/*
		 * Aktiviere StatTxb Sperrlistencheck.
		 */
		registerActionMapping(mappingEfsNrwKa, TXxSperrlistenCheck.class);

		/*
		 * Konfig fuer Berechtigungen der Ebene KV/EFS.
		 */
		mappingEfs
				.put(ActionMapping.TX_ABER_PRUEFUNGEN.getName(),
						TxAberPruefungen.class);
		// In mappingEfs the TX_ABER_PRUEFUNGEN entry is put first, so it comes before the
		// structure check in insertion order. The EFS structure check is filed under the same key
		// name as in the NRW/KA map.
		mappingEfs.put(
				ActionMapping.BINAERDATEN_STRUKTUR_PRUEFUNG_NRWKA.getName(),
				StatBinaerdatenStrukturPruefungEFS.class);
		mappingEfs.put(ActionMapping.MONITORING_DETAILS_FUELLEN.getName(),
				MonitoringMitDetailDatenFuellen.class);
		mappingEfs.put(ActionMapping.EMPFAENGER_PRUEFUNG.getName(),
				Empfaenger.class);
		mappingEfs.put(ActionMapping.TRANSAKTION_MEHRFACH_PRUEFUNG.getName(),
				DefaultTransactionDoppelt.class);

		mappingEfs.put(ActionMapping.BER_DOPPELT_PRUEFUNG.getName(),
				BerDoppelt.class);
		mappingEfs.put(ActionMapping.BER_STATUS_PRUEFUNG.getName(),
				BerStatus.class);
		mappingEfs.put(ActionMapping.LOG_SEQ_NUMMER_PRUEFUNG.getName(),
				BerLogSeqNummer.class);

		mappingEfs.put(ActionMapping.PRODUKTDATEN_PRUEFUNG.getName(),
				ProduktdatenPruefungEFS.class);

		mappingEfs.put(ActionMapping.Gueltigkeitsbeginn_Vor_Ende.getName(),
				GueltigkeitBeginnVorEnde.class);

		mappingEfs.put(ActionMapping.TRANSAKTION_REGISTRIEREN.getName(),
				TransaktionInTransaktionsregisterRegistrieren.class);
		mappingEfs.put(
				ActionMapping.TRANSAKTION_BERECHTIGUNG_REGISTRIEREN.getName(),
				TransaktionInBerechtigungsRegisterRegistrieren.class);

		mappingEfs.put(ActionMapping.TXB_SENDEN.getName(),
				DefaultTXBSenden.class);
		registerActionMapping(mappingEfs, TXxSperrlistenCheck.class);

		/*
		 * Konfig fuer Berechtigungen der Ebene TLV/KV.
		 */
		mappingEfsTlv.put(
				ActionMapping.BINAERDATEN_STRUKTUR_PRUEFUNG_TLV.getName(),
				StatBinaerdatenStrukturPruefungTlv.class);
		mappingEfsTlv.put(ActionMapping.MONITORING_DETAILS_FUELLEN.getName(),
				MonitoringMitDetailDatenFuellen.class);
		mappingEfsTlv.put(ActionMapping.EMPFAENGER_PRUEFUNG.getName(),
				Empfaenger.class);
		mappingEfsTlv.put(
				ActionMapping.TRANSAKTION_MEHRFACH_PRUEFUNG.getName(),
				DefaultTransactionDoppelt.class);

		// The TLV map has no BER_DOPPELT_PRUEFUNG entry. Like NRW/KA, it also has no
		// TX_ABER_PRUEFUNGEN entry.
		mappingEfsTlv.put(ActionMapping.BER_STATUS_PRUEFUNG.getName(),
				BerStatus.class);
		mappingEfsTlv.put(ActionMapping.LOG_SEQ_NUMMER_PRUEFUNG.getName(),
				BerLogSeqNummer.class);

		mappingEfsTlv.put(ActionMapping.PRODUKTDATEN_PRUEFUNG.getName(),
				ProduktdatenPruefungTlvEfs.class);

		mappingEfsTlv.put(ActionMapping.Gueltigkeitsbeginn_Vor_Ende.getName(),
				GueltigkeitBeginnVorEndeStat.class);

		mappingEfsTlv.put(
				ActionMapping.TRANSAKTION_REGISTRIEREN.getName(),
				TransaktionInTransaktionsregisterRegistrieren.class);
		mappingEfsTlv
				.put(ActionMapping.TRANSAKTION_BERECHTIGUNG_REGISTRIEREN
						.getName(),
						TransaktionInBerechtigungsRegisterRegistrieren.class);

		mappingEfsTlv.put(ActionMapping.TXB_SENDEN.getName(),
				TXBStatAnKVPSenden.class);

		/*
		 * Aktiviere StatTxb Sperrlistencheck.
		 */
		registerActionMapping(mappingEfsTlv, TXxSperrlistenCheck.class);

		// Set last, after all three maps and their block-list registrations are done.
		mappingInitialised = true;
	}
}
