/*
 * Supplies the NM variant of the SperrlisteEntgegennehmen base. It names
 * AFMapping.Sperrliste_NM_entgegennehmen as the key of its cached action mapping. It appends
 * TransaktionInSperrlisteNMRegistrieren as the third action, after the two actions that the base
 * registers.
 */
package de.lorberex.pvlight.ws.anwendungfaelle.sperrliste;

import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Anwendungsfall;
import de.lorberex.pvlight.ws.action.register.sperrliste.TransaktionInSperrlisteNMRegistrieren;
import de.lorberex.util.AFMapping;

import java.util.Map;

import vdv.ka.kose.attachments._2.TXSLBERType;

@Anwendungsfall
public class SperrlisteNMEntgegennehmen extends SperrlisteEntgegennehmen<TXSLBERType> {

	private static final long serialVersionUID = 2032965560122132164L;

	@Override
	void putSperrlisteRegistrierenAction(Map<String, Class<? extends Action>> mapping) {
		registerActionMapping(mapping, TransaktionInSperrlisteNMRegistrieren.class);
	}

	@Override
	protected AFMapping determineAfMapping() {
		return AFMapping.Sperrliste_NM_entgegennehmen;
	}
}
