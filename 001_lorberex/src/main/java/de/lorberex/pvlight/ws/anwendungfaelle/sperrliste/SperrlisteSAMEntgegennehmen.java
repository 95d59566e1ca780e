/*
 * Supplies the SAM variant of the SperrlisteEntgegennehmen base. It names
 * AFMapping.Sperrliste_SAM_entgegennehmen as the key of its cached action mapping. It appends
 * TransaktionInSperrlisteSAMRegistrieren after the two actions that the base registers first.
 */
package de.lorberex.pvlight.ws.anwendungfaelle.sperrliste;

import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Anwendungsfall;
import de.lorberex.pvlight.ws.action.register.sperrliste.TransaktionInSperrlisteSAMRegistrieren;
import de.lorberex.util.AFMapping;

import java.util.Map;

import vdv.ka.kose.attachments._2.TXSLSAMType;

@Anwendungsfall
public class SperrlisteSAMEntgegennehmen extends SperrlisteEntgegennehmen<TXSLSAMType> {

	private static final long serialVersionUID = 7579270044573968153L;

	@Override
	void putSperrlisteRegistrierenAction(Map<String, Class<? extends Action>> mapping) {
		registerActionMapping(mapping, TransaktionInSperrlisteSAMRegistrieren.class);
	}

	@Override
	protected AFMapping determineAfMapping() {
		return AFMapping.Sperrliste_SAM_entgegennehmen;
	}
}
