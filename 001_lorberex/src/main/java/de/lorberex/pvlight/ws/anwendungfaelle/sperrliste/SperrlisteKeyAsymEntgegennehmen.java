/*
 * Supplies the KeyAsym variant of the SperrlisteEntgegennehmen base. It names
 * AFMapping.Sperrliste_KeyAsym_entgegennehmen as the cache key for its action mapping. It appends
 * TransaktionInSperrlisteKeyAsymRegistrieren after the two shared actions that the base registers
 * first.
 */
package de.lorberex.pvlight.ws.anwendungfaelle.sperrliste;

import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Anwendungsfall;
import de.lorberex.pvlight.ws.action.register.sperrliste.TransaktionInSperrlisteKeyAsymRegistrieren;
import de.lorberex.util.AFMapping;

import java.util.Map;

import vdv.ka.kose.attachments._2.TXSLKeyASymType;

@Anwendungsfall
public class SperrlisteKeyAsymEntgegennehmen extends SperrlisteEntgegennehmen<TXSLKeyASymType> {

	private static final long serialVersionUID = -5654316645564452254L;

	@Override
	void putSperrlisteRegistrierenAction(Map<String, Class<? extends Action>> mapping) {
		registerActionMapping(mapping, TransaktionInSperrlisteKeyAsymRegistrieren.class);
	}

	@Override
	protected AFMapping determineAfMapping() {
		return AFMapping.Sperrliste_KeyAsym_entgegennehmen;
	}
}
