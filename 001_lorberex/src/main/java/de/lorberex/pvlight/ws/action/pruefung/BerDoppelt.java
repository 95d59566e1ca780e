/*
 * Runs the inherited duplicate check, rejecting an entitlement that is already registered.
 */
package de.lorberex.pvlight.ws.action.pruefung;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.share.annotations.Aktion;

@Aktion
public class BerDoppelt extends BerDoppeltBase {

	@Override
	public void execute() throws PVLightException {
		checkBerDoppelt();
	}
	

}
