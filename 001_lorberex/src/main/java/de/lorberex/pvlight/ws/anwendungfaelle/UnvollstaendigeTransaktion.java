/*
 * Handles an aborted transaction (TX-Transabbruch) as one fixed case. decideAfAndLoadActions does
 * not inspect the monitoring data and always selects UnvollstaendigeTransaktion. setAfMapping then
 * attaches the static action map that initActionMapping fills with six fixed keys.
 */
package de.lorberex.pvlight.ws.anwendungfaelle;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Anwendungsfall;
import de.lorberex.pvlight.ws.action.ActionMapping;
import de.lorberex.pvlight.ws.action.allgemein.DefaultTXBSenden;
import de.lorberex.pvlight.ws.action.allgemein.MonitoringMitDetailDatenFuellen;
import de.lorberex.pvlight.ws.action.pruefung.DefaultTransactionDoppelt;
import de.lorberex.pvlight.ws.action.pruefung.Empfaenger;
import de.lorberex.pvlight.ws.action.pruefung.TxTransAbbruchPruefungen;
import de.lorberex.pvlight.ws.action.register.TransaktionSamRegisterRegistrieren;
import de.lorberex.util.AFMapping;

import java.util.LinkedHashMap;
import java.util.Map;

import vdv.ka.kvp_dl_pv._2.TXTRANSABBRUCHType;

/**
 * Anwendungsfall TX-XXXX => TX-Transabbruch
 * 
 * 
 */
@Anwendungsfall
public class UnvollstaendigeTransaktion extends AnwendungsfallMapped<TXTRANSABBRUCHType> {

	private static final long serialVersionUID = -7770013450650828645L;
	/**
	 * Shared by all instances, and ordered by insertion.
	 */
	private static final Map<String, Class<? extends Action>> mapping = new LinkedHashMap<String, Class<? extends Action>>();

	@Override
	public void setAfMapping(AFMapping afMapping) {
		super.afMapping = afMapping;
		// Only the UnvollstaendigeTransaktion case gets actions; any other value is recorded
		// without a map.
		switch (afMapping) {
		case UnvollstaendigeTransaktion:
			setActionMapping(mapping);
			break;
		default: // ungueltig ~> Mapping nicht setzen
			break;
		}
	}

	@Override
	public void decideAfAndLoadActions(Monitoring monitoring) throws PruefungException, PVLightException {
		setAfMapping(AFMapping.UnvollstaendigeTransaktion);
	}

	/**
	 * There is no guard here, so repeated calls put the same six keys again. LinkedHashMap keeps
	 * each key's first position, so the order does not change.
	 */
	protected void initActionMapping() {
		mapping.put(ActionMapping.TX_TRANSABBRUCH_PRUEFUNGEN.getName(), TxTransAbbruchPruefungen.class);
		mapping.put(ActionMapping.MONITORING_DETAILS_FUELLEN.getName(), MonitoringMitDetailDatenFuellen.class);
		mapping.put(ActionMapping.EMPFAENGER_PRUEFUNG.getName(), Empfaenger.class);
		mapping.put(ActionMapping.TRANSAKTION_MEHRFACH_PRUEFUNG.getName(), DefaultTransactionDoppelt.class);
		mapping.put(ActionMapping.TXB_SENDEN.getName(), DefaultTXBSenden.class);
		mapping.put(ActionMapping.TRANSAKTION_SAM_REGISTRIEREN.getName(), TransaktionSamRegisterRegistrieren.class);
	}
}
