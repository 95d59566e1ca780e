/*
 * Sets up the use case for TXAENBERType transaction messages. The AF cache decides an AFMapping
 * from a Monitoring record, and only the two Nutzertarifparameter mappings switch the action
 * mapping to the static, ordered table built by initActionMapping. A parser failure during that
 * decision is turned into a PruefungException bound to the monitoring record. The table is filled
 * once per class and shared by all instances, listing twelve actions in a fixed order.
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
import de.lorberex.pvlight.ws.action.allgemein.DefaultTransaktionAnKvpsWeiterleiten;
import de.lorberex.pvlight.ws.action.allgemein.MonitoringMitDetailDatenFuellen;
import de.lorberex.pvlight.ws.action.pruefung.BerLogSeqNummer;
import de.lorberex.pvlight.ws.action.pruefung.DefaultTransactionDoppelt;
import de.lorberex.pvlight.ws.action.pruefung.Empfaenger;
import de.lorberex.pvlight.ws.action.pruefung.binaerdaten.BinaerdatenStrukturPruefung;
import de.lorberex.pvlight.ws.action.pruefung.produktdaten.ProduktdatenPruefungFahrtTransaktion;
import de.lorberex.pvlight.ws.action.pruefung.status.BerStatus;
import de.lorberex.pvlight.ws.action.register.NutzungsregisterPflegen;
import de.lorberex.pvlight.ws.action.register.TransaktionInTransaktionsregisterRegistrieren;
import de.lorberex.pvlight.ws.action.register.TransaktionSamRegisterRegistrieren;
import de.lorberex.util.AFMapping;

import java.util.LinkedHashMap;
import java.util.Map;

import vdv.ka.kvp_dl_pv._2.TXAENBERType;

/**
 * Anwendungsfall Nutzertarifparameter: transactionMessage(TXAENBERType)
 */
@Anwendungsfall
public class Nutzertarifparameter extends AnwendungsfallMapped<TXAENBERType> {

	private static final long serialVersionUID = -6949287084094363283L;
	/**
	 * Static guard: once the table is filled, later initActionMapping calls return at once, so
	 * keys are never put twice.
	 */
	private static boolean mappingInitialized = false;

	/**
	 * Public and shared across instances, and a LinkedHashMap keeps the order in which
	 * initActionMapping puts the entries.
	 */
	public final static Map<String, Class<? extends Action>> mapping = new LinkedHashMap<>();

	@Override
	public void setAfMapping(AFMapping afMapping) {
		// The decided mapping is stored first, even when it selects no actions.
		super.afMapping = afMapping;
		switch (afMapping) {
		case Nutzertarifparameter_WEB:
		case Nutzertarifparameter_POB_PEB:
			setActionMapping(mapping);
			break;
		// Any other AFMapping leaves the action mapping as it already was, because nothing here
		// clears or replaces it.
		default:
			break;
		}
	}

	@Override
	public void decideAfAndLoadActions(Monitoring monitoring) throws PruefungException, PVLightException {
		try {
			setAfMapping(getAfCache().decideAF(monitoring, getItpBase()));
			return;
		} catch (PvParserException e) {
			// The parser failure becomes a check failure bound to the monitoring record, with
			// fixed codes and a message about an unknown tag or a wrongly stated length.
			PruefungException ex = new PruefungException(monitoring, 159,
					269L, "Fehler in Transaktionsdaten - Tag unbekannt oder Länge nicht korrekt angegeben.");
			throw ex;
		}
	}

	/**
	 * Twelve entries keyed by ActionMapping names; putting an existing key again would replace its
	 * class but keep its position.
	 */
	protected void initActionMapping() {
		if (mappingInitialized) {
			return;
		}
		mapping.put(ActionMapping.BINAERDATEN_STRUKTUR_PRUEFUNG.getName(), BinaerdatenStrukturPruefung.class);
		mapping.put(ActionMapping.MONITORING_DETAILS_FUELLEN.getName(), MonitoringMitDetailDatenFuellen.class);
		mapping.put(ActionMapping.EMPFAENGER_PRUEFUNG.getName(), Empfaenger.class);
		mapping.put(ActionMapping.TRANSAKTION_MEHRFACH_PRUEFUNG.getName(), DefaultTransactionDoppelt.class);
		// BerStatus
		mapping.put(ActionMapping.BER_STATUS_PRUEFUNG.getName(), BerStatus.class);
		mapping.put(ActionMapping.LOG_SEQ_NUMMER_PRUEFUNG.getName(), BerLogSeqNummer.class);
		mapping.put(ActionMapping.PRODUKTDATEN_PRUEFUNG.getName(), ProduktdatenPruefungFahrtTransaktion.class);
		mapping.put(ActionMapping.TXB_SENDEN.getName(), DefaultTXBSenden.class);
		mapping.put(ActionMapping.TRANSAKTION_REGISTRIEREN.getName(), TransaktionInTransaktionsregisterRegistrieren.class);
		mapping.put(ActionMapping.NUTZUNGS_REGISTER_EINRICHTEN.getName(), NutzungsregisterPflegen.class);
		mapping.put(ActionMapping.TRANSAKTION_AN_KVPS_WEITERLEITEN.getName(), DefaultTransaktionAnKvpsWeiterleiten.class);
		mapping.put(ActionMapping.TRANSAKTION_SAM_REGISTRIEREN.getName(), TransaktionSamRegisterRegistrieren.class);
		// Set only after all puts, so the guard trips only once the table is complete.
		mappingInitialized = true;
	}

}
