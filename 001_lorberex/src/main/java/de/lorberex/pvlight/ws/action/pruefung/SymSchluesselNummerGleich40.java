/*
 * Checks that the number of the symmetric key, fetched reflectively from the current message,
 * equals 0x40, and throws PruefungException 107/1025 otherwise. Any other failure is wrapped in
 * PVLightException.
 */
package de.lorberex.pvlight.ws.action.pruefung;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.share.annotations.Aktion;
import de.lorberex.pvlight.ws.action.register.sperrmitteilung.SperrMitteilung;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import vdv.ka.ion._2.SymSchluesselIDType;

@Aktion
public class SymSchluesselNummerGleich40 extends SperrMitteilung {

	private static Logger log = LoggerFactory.getLogger(SymSchluesselNummerGleich40.class);
	
	@Override
	public void execute() throws PVLightException {
		try {
			SymSchluesselIDType symSchlusselIdByReflaction = getSchlusselIdByReflaction(SymSchluesselIDType.class);
			long schluesselNummer = symSchlusselIdByReflaction.getSchluesselNummer();
			if(!isSchluesselNummerGleich0x40(schluesselNummer)){
				throw new PruefungException(monitoring, 107, 1025L,  null);				
			}
		} catch (PruefungException e){
			throw e;
		} catch (Exception e) {
			throw new PVLightException(e);
		}
	}

	public static boolean isSchluesselNummerGleich0x40(long schluesselNummer) {
		// The literal is hexadecimal, so 64 passes while a decimal 40 fails.
		return schluesselNummer == 0x40L;
	}

}
