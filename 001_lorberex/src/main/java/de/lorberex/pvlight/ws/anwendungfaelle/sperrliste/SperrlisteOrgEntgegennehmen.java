/*
 * Supplies the Org variant of the SperrlisteEntgegennehmen base. It names
 * AFMapping.Sperrliste_ORG_entgegennehmen as the key of its cached action mapping. It appends
 * TransaktionInSperrlisteOrgRegistrieren after the monitoring and Empfaenger actions that the base
 * always adds first.
 */
package de.lorberex.pvlight.ws.anwendungfaelle.sperrliste;

import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Anwendungsfall;
import de.lorberex.pvlight.ws.action.register.sperrliste.TransaktionInSperrlisteOrgRegistrieren;
import de.lorberex.util.AFMapping;

import java.util.Map;

import vdv.ka.kose.attachments._2.TXSLORGType;

@Anwendungsfall
public class SperrlisteOrgEntgegennehmen extends SperrlisteEntgegennehmen<TXSLORGType> {

	private static final long serialVersionUID = -4204006249570353800L;

	@Override
	void putSperrlisteRegistrierenAction(Map<String, Class<? extends Action>> mapping) {
		registerActionMapping(mapping, TransaktionInSperrlisteOrgRegistrieren.class);
	}

	@Override
	protected AFMapping determineAfMapping() {
		return AFMapping.Sperrliste_ORG_entgegennehmen;
	}
}
