package de.lorberex.pvlight.ws.anwendungfaelle;

import de.lorberex.pvlight.share.Anwendungsfall;

/**
 * Basisklasse fuer Factories von
 * {@link de.lorberex.pvlight.share.Anwendungsfall AF}.
 */
public abstract class AfBaseFactory {

	/**
	 * Fuehrt das initiale Action-Mapping des Anwendungsfalles aus.
	 */
	protected Anwendungsfall<?> init(Anwendungsfall<?> af) {
		af.performInitActionMapping();
		return af;
	}

}
