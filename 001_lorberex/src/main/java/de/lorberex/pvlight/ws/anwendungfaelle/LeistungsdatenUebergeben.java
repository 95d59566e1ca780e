/*
 * Sets up the use case for TXASBERType transaction messages. The AF cache picks an AFMapping for a
 * Monitoring record, and that choice is stored. The action mapping then always points at one
 * static, ordered table of action classes keyed by ActionMapping names. initActionMapping fills
 * that table once for all instances, so every AFMapping decided here selects the same five
 * actions.
 */
package de.lorberex.pvlight.ws.anwendungfaelle;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Anwendungsfall;
import de.lorberex.pvlight.ws.action.ActionMapping;
import de.lorberex.pvlight.ws.action.TxAnlnErstellen;
import de.lorberex.pvlight.ws.action.allgemein.MonitoringMitDetailDatenFuellen;
import de.lorberex.pvlight.ws.action.pruefung.DefaultTransactionDoppelt;
import de.lorberex.pvlight.ws.action.pruefung.Empfaenger;
import de.lorberex.pvlight.ws.action.pruefung.produktdaten.ProduktdatenPruefungByTxAsBer;
import de.lorberex.util.AFMapping;

import java.util.LinkedHashMap;
import java.util.Map;

import vdv.ka.kvp_dl_pv._2.TXASBERType;

/**
 * Anwendungsfall: transactionMessage(TXASBERType)
 */
@Anwendungsfall
public class LeistungsdatenUebergeben extends AnwendungsfallMapped<TXASBERType> {

	private static final long serialVersionUID = 1384162184335804301L;

	/**
	 * Shared by all instances, and a LinkedHashMap keeps insertion order, so iterating it yields
	 * the actions in the order initActionMapping puts them.
	 */
	public final static Map<String, Class<? extends Action>> mappingLeistungsdaten = new LinkedHashMap<>();
	/**
	 * Static guard, so the table is filled only once per class load and later calls return early
	 * instead of putting keys again.
	 */
	private static boolean mappingInitialised = false;

	@Override
	public void setAfMapping(AFMapping afMapping) {
		super.afMapping = afMapping;
		// The AFMapping value is never inspected, so every decided mapping selects this same
		// static table.
		setActionMapping(mappingLeistungsdaten);
	}

	@Override
	public void decideAfAndLoadActions(Monitoring monitoring) throws PruefungException, PVLightException {
		// The AF cache decides from the monitoring record and the ITP base; nothing is caught
		// here, so exceptions from decideAF reach the caller.
		setAfMapping(getAfCache().decideAF(monitoring, getItpBase()));
	}

	/**
	 * Keys are ActionMapping names; putting an existing key again would replace its class but keep
	 * its original position.
	 */
	protected void initActionMapping() {
		if (mappingInitialised) {
			return;
		}
		mappingLeistungsdaten.put(ActionMapping.MONITORING_DETAILS_FUELLEN.getName(), MonitoringMitDetailDatenFuellen.class);
		mappingLeistungsdaten.put(ActionMapping.EMPFAENGER_PRUEFUNG.getName(), Empfaenger.class);
		mappingLeistungsdaten.put(ActionMapping.TRANSAKTION_MEHRFACH_PRUEFUNG.getName(), DefaultTransactionDoppelt.class);
		// produktdatenPruefung
		mappingLeistungsdaten.put(ActionMapping.PRODUKTDATEN_PRUEFUNG.getName(), ProduktdatenPruefungByTxAsBer.class);
		// TxA-BS?
		// TxA-BS bereinigen?
		mappingLeistungsdaten.put(ActionMapping.TXANLN_ERSTELLEN.getName(), TxAnlnErstellen.class);
		// PV Leiste registrieren?
		// wann löschen?
		mappingInitialised = true;
	}

}
