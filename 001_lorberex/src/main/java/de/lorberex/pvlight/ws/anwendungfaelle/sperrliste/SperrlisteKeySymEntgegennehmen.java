/*
 * Supplies the KeySym variant of the SperrlisteEntgegennehmen base. It names
 * AFMapping.Sperrliste_KeySym_entgegennehmen as the cache key for its action mapping. It appends
 * TransaktionInSperrlisteKeySymRegistrieren after the monitoring and Empfaenger actions that the
 * base registers.
 */
package de.lorberex.pvlight.ws.anwendungfaelle.sperrliste;

import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Anwendungsfall;
import de.lorberex.pvlight.ws.action.register.sperrliste.TransaktionInSperrlisteKeySymRegistrieren;
import de.lorberex.util.AFMapping;

import java.util.Map;

import vdv.ka.kose.attachments._2.TXSLKeySymType;

@Anwendungsfall
public class SperrlisteKeySymEntgegennehmen extends SperrlisteEntgegennehmen<TXSLKeySymType> {

	private static final long serialVersionUID = 5583169325099178037L;

	@Override
	void putSperrlisteRegistrierenAction(Map<String, Class<? extends Action>> mapping) {
		registerActionMapping(mapping, TransaktionInSperrlisteKeySymRegistrieren.class);
	}

	@Override
	protected AFMapping determineAfMapping() {
		return AFMapping.Sperrliste_KeySym_entgegennehmen;
	}
}
