/*
 * Handles receiving TXA/TXB transactions of type TXRETType. It always selects the TXA_TXB use case
 * and installs a two-entry action table, with no parsing step.
 */
package de.lorberex.pvlight.ws.anwendungfaelle;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Anwendungsfall;
import de.lorberex.pvlight.ws.action.ActionMapping;
import de.lorberex.pvlight.ws.action.pruefung.DefaultTransactionDoppelt;
import de.lorberex.pvlight.ws.action.pruefung.Empfaenger;
import de.lorberex.util.AFMapping;

import java.util.LinkedHashMap;
import java.util.Map;

import vdv.ka.ion._2.TXRETType;

@Anwendungsfall
public class TXA_TXB_Empfangen extends AnwendungsfallMapped<TXRETType> {

	private static final long serialVersionUID = -7770013450650828645L;
	
	private static final Map<String, Class<? extends Action>> mapping = new LinkedHashMap<String, Class<? extends Action>>();

	@Override
	public void setAfMapping(AFMapping afMapping) {
		super.afMapping = afMapping;
		setActionMapping(mapping);
	}

	@Override
	public void decideAfAndLoadActions(Monitoring aMon) throws PruefungException, PVLightException {
		// aMon is ignored and the use case is fixed, so no parser error can occur here.
		setAfMapping(AFMapping.TXA_TXB);
	}

	protected void initActionMapping() {
		// Only the receiver check and then the duplicate check are registered. The ordered map
		// keeps that sequence.
		mapping.put(ActionMapping.EMPFAENGER_PRUEFUNG.getName(), Empfaenger.class);
		mapping.put(ActionMapping.TRANSAKTION_MEHRFACH_PRUEFUNG.getName(), DefaultTransactionDoppelt.class);
	}
}
