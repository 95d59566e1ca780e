/*
 * Supplies the DNM variant of the SperrlisteEntgegennehmen base. It fixes the AFMapping key under
 * which the shared static cache stores this use case's action mapping. It also appends
 * TransaktionInSperrlisteDNMRegistrieren as the third and last action of that mapping.
 */
package de.lorberex.pvlight.ws.anwendungfaelle.sperrliste;

import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Anwendungsfall;
import de.lorberex.pvlight.ws.action.register.sperrliste.TransaktionInSperrlisteDNMRegistrieren;
import de.lorberex.util.AFMapping;

import java.util.Map;

import vdv.ka.kose.attachments._2.TXSLDBERType;

@Anwendungsfall
public class SperrlisteDNMEntgegennehmen extends SperrlisteEntgegennehmen<TXSLDBERType> {

	private static final long serialVersionUID = 1853713322113844838L;

	@Override
	void putSperrlisteRegistrierenAction(Map<String, Class<? extends Action>> mapping) {
		registerActionMapping(mapping, TransaktionInSperrlisteDNMRegistrieren.class);
	}

	@Override
	protected AFMapping determineAfMapping() {
		return AFMapping.Sperrliste_DNM_entgegennehmen;
	}
}
