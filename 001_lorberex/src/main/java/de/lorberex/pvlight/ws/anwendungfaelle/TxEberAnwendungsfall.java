/*
 * Chooses and prepares the list of actions that process a TXEBER transaction.
 * decideAfAndLoadActions asks the inherited AF cache which use case the monitored transaction
 * belongs to, and setAfMapping then selects one of three static action maps for it: control data,
 * account debit or WEB top-up. initActionMapping fills those maps only once per class load, so
 * every later instance shares the same ordered maps. It must have run before a use case is chosen,
 * or the selected map is still empty.
 */
package de.lorberex.pvlight.ws.anwendungfaelle;

import de.lorberex.alise.ws.action.Aktionsclearing;
import de.lorberex.jaws.config.ConfigParameterPVLight;
import de.lorberex.jaws.config.FeatureParameterService;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.parser.exceptions.PvParserException;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Anwendungsfall;
import de.lorberex.pvlight.ws.action.ActionMapping;
import de.lorberex.pvlight.ws.action.SendeTXBEKODL;
import de.lorberex.pvlight.ws.action.SendeTXEBER;
import de.lorberex.pvlight.ws.action.allgemein.DefaultTXBSenden;
import de.lorberex.pvlight.ws.action.allgemein.DefaultTransaktionAnKvpsWeiterleiten;
import de.lorberex.pvlight.ws.action.allgemein.MonitoringMitDetailDatenFuellen;
import de.lorberex.pvlight.ws.action.pruefung.DefaultTransactionDoppelt;
import de.lorberex.pvlight.ws.action.pruefung.Empfaenger;
import de.lorberex.pvlight.ws.action.pruefung.TXxSperrlistenCheck;
import de.lorberex.pvlight.ws.action.pruefung.binaerdaten.BinaerdatenStrukturPruefung;
import de.lorberex.pvlight.ws.action.pruefung.produktdaten.ProduktdatenPruefungTxEber;
import de.lorberex.pvlight.ws.action.register.NutzungsregisterPflegen;
import de.lorberex.pvlight.ws.action.register.TransaktionInKontrollRegisterRegistrieren;
import de.lorberex.pvlight.ws.action.register.TransaktionInTransaktionsregisterRegistrieren;
import de.lorberex.pvlight.ws.action.register.TransaktionSamRegisterRegistrieren;
import de.lorberex.util.AFMapping;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.kvp_dl_pv._2.TXEBERType;

/**
 * Container fuer eine komplexe ITP-Transaktion.
 * 
 * 
 */
@Anwendungsfall
public class TxEberAnwendungsfall extends AnwendungsfallMapped<TXEBERType> {
	private static final long serialVersionUID = -9054648426553295672L;
	/**
	 * Static and insertion-ordered, so the order of the put calls below is the order in which each
	 * map holds its actions; one map per use case group, shared by all instances.
	 */
	public static final Map<String, Class<? extends Action>> mappingKontrDLS = new LinkedHashMap<String, Class<? extends Action>>();
	public static final Map<String, Class<? extends Action>> mappingKOBEDL = new LinkedHashMap<String, Class<? extends Action>>();
	public static final Map<String, Class<? extends Action>> mappingWEB = new LinkedHashMap<String, Class<? extends Action>>();
	/**
	 * Static guard that makes initActionMapping fill the shared maps once; a second call would
	 * otherwise put the same keys again.
	 */
	private static boolean mappingInitialised = false;

	@Autowired
	private FeatureParameterService featureParameterService;

	/**
	 * The use case comes from the AF cache, based on the monitoring record and the ITP base data;
	 * a parser error means unknown tags or wrong lengths in the transaction data, and it becomes a
	 * PruefungException carrying codes 159 and 269 and the monitoring record.
	 */
	@Override
	public void decideAfAndLoadActions(Monitoring monitoring) throws PruefungException, PVLightException {
		try {
			setAfMapping(getAfCache().decideAF(monitoring,
					getItpBase()));
		} catch (IllegalArgumentException e) {
			throw new PVLightException(e);
		} catch (PvParserException e) {
			PruefungException ex = new PruefungException(monitoring, 159,
					269L,
					"Fehler in Transaktionsdaten - Tag unbekannt oder Länge nicht korrekt angegeben.");
			throw ex;
		}
	}

	/**
	 * The mapping is stored in the superclass before the switch, so the use case is kept even when
	 * no action map matches. afMapping must not be null, because switching on a null enum throws
	 * NullPointerException after the field is already set.
	 */
	@Override
	public void setAfMapping(AFMapping afMapping) {
		super.afMapping = afMapping;
		switch (afMapping) {
		// All five control-data variants share the same action map.
		case KontrolldatenEFS_NRW_KA:
		case KontrolldatenEFS_TLV:
		case KontrolldatenPOB_PEB:
		case KontrolldatenWEB:
		case KontrolldatenEFS_EFS:
			setActionMapping(mappingKontrDLS);
			break;
		case Aufladung_WEB:
			setActionMapping(mappingWEB);
			break;
		case Kontobelastung_POB_PEB_DL:
		case Kontobelastung_WEB_DL:
			setActionMapping(mappingKOBEDL);
			break;
		// Any other use case leaves the current action mapping unchanged.
		default: // ungueltig ~> Mapping nicht setzen
			break;
		}
	}

	protected void initActionMapping() {
		if (mappingInitialised) {
			return;
		}
		createKontrollDLSMapping();
		createKontobelastungDLMapping();
		createAufladenachweisWEBMapping();
		mappingInitialised = true;
	}

	/**
	 * Same checks and registrations as the debit map, but it ends by building and forwarding a
	 * TXEBER rather than a TXBEKODL.
	 */
	private void createAufladenachweisWEBMapping() {
		mappingWEB.put(ActionMapping.BINAERDATEN_STRUKTUR_PRUEFUNG.getName(), BinaerdatenStrukturPruefung.class);
		mappingWEB.put(ActionMapping.MONITORING_DETAILS_FUELLEN.getName(), MonitoringMitDetailDatenFuellen.class);

		mappingWEB.put(ActionMapping.EMPFAENGER_PRUEFUNG.getName(), Empfaenger.class);
		mappingWEB.put(ActionMapping.TRANSAKTION_MEHRFACH_PRUEFUNG.getName(), DefaultTransactionDoppelt.class);
		mappingWEB.put(ActionMapping.PRODUKTDATEN_PRUEFUNG.getName(), ProduktdatenPruefungTxEber.class);

		mappingWEB.put(ActionMapping.TRANSAKTION_REGISTRIEREN.getName(),
				TransaktionInTransaktionsregisterRegistrieren.class);
		mappingWEB.put(ActionMapping.NUTZUNGS_REGISTER_EINRICHTEN.getName(), NutzungsregisterPflegen.class);

		mappingWEB.put(ActionMapping.TXB_SENDEN.getName(), DefaultTXBSenden.class);
		mappingWEB.put(ActionMapping.TXEBER_ERSTELLEN_WEITERLEITEN.getName(), SendeTXEBER.class);
		// The block-list check class is added through registerActionMapping and not by a named
		// key, unlike the entries above.
		registerActionMapping(mappingWEB, TXxSperrlistenCheck.class);
	}

	/**
	 * The account-debit map differs from the WEB map only in its final sending action
	 * (SendeTXBEKODL).
	 */
	private void createKontobelastungDLMapping() {
		mappingKOBEDL.put(ActionMapping.BINAERDATEN_STRUKTUR_PRUEFUNG.getName(), BinaerdatenStrukturPruefung.class);
		mappingKOBEDL.put(ActionMapping.MONITORING_DETAILS_FUELLEN.getName(), MonitoringMitDetailDatenFuellen.class);
		mappingKOBEDL.put(ActionMapping.EMPFAENGER_PRUEFUNG.getName(), Empfaenger.class);
		mappingKOBEDL.put(ActionMapping.TRANSAKTION_MEHRFACH_PRUEFUNG.getName(), DefaultTransactionDoppelt.class);
		mappingKOBEDL.put(ActionMapping.PRODUKTDATEN_PRUEFUNG.getName(), ProduktdatenPruefungTxEber.class);
		mappingKOBEDL.put(ActionMapping.TRANSAKTION_REGISTRIEREN.getName(),
				TransaktionInTransaktionsregisterRegistrieren.class);
		mappingKOBEDL.put(ActionMapping.NUTZUNGS_REGISTER_EINRICHTEN.getName(), NutzungsregisterPflegen.class);
		mappingKOBEDL.put(ActionMapping.TXB_SENDEN.getName(), DefaultTXBSenden.class);
		mappingKOBEDL.put(ActionMapping.TXBEKODL_ERSTELLEN_WEITERLEITEN.getName(), SendeTXBEKODL.class);
		registerActionMapping(mappingKOBEDL, TXxSperrlistenCheck.class);
	}

	/**
	 * The control-data map has no usage-register step. It instead registers the transaction in the
	 * control register and the SAM register, and it also gets the clearing action.
	 */
	private void createKontrollDLSMapping() {
		mappingKontrDLS.put(ActionMapping.BINAERDATEN_STRUKTUR_PRUEFUNG.getName(), BinaerdatenStrukturPruefung.class);
		mappingKontrDLS.put(ActionMapping.MONITORING_DETAILS_FUELLEN.getName(), MonitoringMitDetailDatenFuellen.class);
		mappingKontrDLS.put(ActionMapping.EMPFAENGER_PRUEFUNG.getName(), Empfaenger.class);
		mappingKontrDLS.put(ActionMapping.TRANSAKTION_MEHRFACH_PRUEFUNG.getName(), DefaultTransactionDoppelt.class);
		mappingKontrDLS.put(ActionMapping.PRODUKTDATEN_PRUEFUNG.getName(), ProduktdatenPruefungTxEber.class);
		mappingKontrDLS.put(ActionMapping.TRANSAKTION_REGISTRIEREN.getName(),
				TransaktionInTransaktionsregisterRegistrieren.class);
		mappingKontrDLS.put(ActionMapping.TRANSAKTION_KONTROLLREGISTER_REGISTERIEREN.getName(),
				TransaktionInKontrollRegisterRegistrieren.class);
		mappingKontrDLS.put(ActionMapping.TXB_SENDEN.getName(), DefaultTXBSenden.class);

		// The system parameter is read only during the single initialisation. If it is false at
		// that point, the forwarding action is missing from the shared map for as long as the
		// class stays loaded.
		if (configParamCache.getSystemparameterMapBoolean()
				.get(ConfigParameterPVLight.sys_kontrolldaten_versand.toString()).booleanValue()) {
			mappingKontrDLS.put(ActionMapping.TRANSAKTION_AN_KVPS_WEITERLEITEN.getName(),
					DefaultTransaktionAnKvpsWeiterleiten.class);
		}
		// Put after the optional forwarding entry, so when forwarding is on it comes before SAM
		// registration in the map order.
		mappingKontrDLS.put(ActionMapping.TRANSAKTION_SAM_REGISTRIEREN.getName(),
				TransaktionSamRegisterRegistrieren.class);
		registerActionMapping(mappingKontrDLS, TXxSperrlistenCheck.class);
		registerActionMapping(mappingKontrDLS, Aktionsclearing.class);
	}
}
