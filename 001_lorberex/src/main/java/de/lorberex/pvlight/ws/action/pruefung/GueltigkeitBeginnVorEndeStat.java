/*
 * Applies the start-not-after-end validity check to TXASTBER transactions, repeating the
 * comparison from GueltigkeitBeginnVorEndeBase inline instead of inheriting it. Transactions of
 * any other type pass without a check.
 */
package de.lorberex.pvlight.ws.action.pruefung;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.schema.TxTyp;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Aktion;

import java.util.Calendar;

import vdv.ka.statber._1.TXASTBERType;

@Aktion
public class GueltigkeitBeginnVorEndeStat extends Action {

	@Override
	public void execute() throws PVLightException, Exception {
		if(monitoring.isTxVonTyp(TxTyp.TXASTBER)){
			TXASTBERType txAber = (TXASTBERType) monitoring.getTxBase();
			Calendar berGueltigkeitsende = txAber.getTxBer().getBerGueltigkeitsende();
			Calendar berGueltigkeitsbeginn = txAber.getTxBer().getBerGueltigkeitsbeginn();
			// Epoch milliseconds are absolute, so differing time zones on the two Calendars do not
			// affect the result; a failure raises the same codes 173/275 as the shared check.
			if(berGueltigkeitsbeginn.getTimeInMillis() > berGueltigkeitsende.getTimeInMillis()){
				throw new PruefungException(monitoring, 173, 275L, 
						"berGueltigkeitsbeginn = "+berGueltigkeitsbeginn.getTime()+", berGueltigkeitsende = "+berGueltigkeitsende.getTime()
				);
			}
		}
	}
	
}
