/*
 * Holds the validity-range check shared by actions: checkDateRange compares the start and end
 * Calendars of a TXBERType as epoch milliseconds and throws PruefungException 173/275 when the
 * start lies later.
 */
package de.lorberex.pvlight.ws.action.pruefung;

import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.share.Action;

import java.util.Calendar;

import vdv.ka.ion._2.TXBERType;

public abstract class GueltigkeitBeginnVorEndeBase extends Action {
	
	protected void checkDateRange(TXBERType ber) throws PruefungException {
		Calendar berGueltigkeitsende = ber.getBerGueltigkeitsende();
		Calendar berGueltigkeitsbeginn = ber.getBerGueltigkeitsbeginn();
		// Equal instants pass; only a start strictly after the end fails, for example a start of
		// 10:00 against an end of 09:00 on the same day.
		if(berGueltigkeitsbeginn.getTimeInMillis() > berGueltigkeitsende.getTimeInMillis()){
			throw new PruefungException(monitoring, 173, 275L, 
					"berGueltigkeitsbeginn = "+berGueltigkeitsbeginn.getTime()+", berGueltigkeitsende = "+berGueltigkeitsende.getTime()
			);
		}
	}

}
