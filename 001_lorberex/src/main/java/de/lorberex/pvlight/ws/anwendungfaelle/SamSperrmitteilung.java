/*
 * Handles the SAM block notification use case for TXSMITSType transactions without any parsing
 * step. decideAfAndLoadActions always selects Sam_Sperrmitteilung. setAfMapping installs the
 * shared five-entry action table for whatever value it receives.
 */
package de.lorberex.pvlight.ws.anwendungfaelle;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Anwendungsfall;
import de.lorberex.pvlight.ws.action.ActionMapping;
import de.lorberex.pvlight.ws.action.allgemein.DefaultTXBSenden;
import de.lorberex.pvlight.ws.action.pruefung.DefaultTransactionDoppelt;
import de.lorberex.pvlight.ws.action.pruefung.Empfaenger;
import de.lorberex.pvlight.ws.action.pruefung.SamSperranforderungGesendet;
import de.lorberex.pvlight.ws.action.pruefung.SamSperrmitteilungSperrentscheidung;
import de.lorberex.util.AFMapping;

import java.util.LinkedHashMap;
import java.util.Map;

import vdv.ka.kvp_dl_pv._2.TXSMITSType;

@Anwendungsfall
public class SamSperrmitteilung extends AnwendungsfallMapped<TXSMITSType> {

	private static final long serialVersionUID = -453095133210829341L;
	/**
	 * Private and static, so all instances share it. Its insertion order is the order of the puts
	 * in initActionMapping.
	 */
	private static final Map<String, Class<? extends Action>> mapping = new LinkedHashMap<String, Class<? extends Action>>();

	/**
	 * setzt den Anwendungsfall fest und setzt die anzuwendende
	 * Action-Implementierung aus der Mappingtabelle
	 */
	@Override
	public void setAfMapping(AFMapping afMapping) {
		super.afMapping = afMapping;
		setActionMapping(mapping);
	}

	@Override
	public void decideAfAndLoadActions(Monitoring aMon) throws PruefungException, PVLightException {
		// The monitoring record is not inspected, so no parser error can arise here and the use
		// case never varies.
		setAfMapping(AFMapping.Sam_Sperrmitteilung);
	}

	protected void initActionMapping() {
		// Unlike the parsing use cases, there is no binary structure check. The receiver and
		// duplicate checks come before the two block-specific checks, and TXB sending comes last.
		mapping.put(ActionMapping.EMPFAENGER_PRUEFUNG.getName(), Empfaenger.class);
		mapping.put(ActionMapping.TRANSAKTION_MEHRFACH_PRUEFUNG.getName(), DefaultTransactionDoppelt.class);
		mapping.put(ActionMapping.SAM_SPERRANFORDERUNG_GESENDET.getName(), SamSperranforderungGesendet.class);
		mapping.put(ActionMapping.SAM_SPERRMITTEILUNG_SPERRENTSCHEIDUNG.getName(),
				SamSperrmitteilungSperrentscheidung.class);
		mapping.put(ActionMapping.TXB_SENDEN.getName(), DefaultTXBSenden.class);
	}

}
