/*
 * Checks that a TXABER or TXAMBER transaction's validity start is not later than its end, by
 * casting the monitored transaction to TXABERType and passing its TxBer to the inherited
 * checkDateRange.
 */
package de.lorberex.pvlight.ws.action.pruefung;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.schema.TxTyp;
import de.lorberex.pvlight.share.annotations.Aktion;

import vdv.ka.kvp_dl_pv._2.TXABERType;

@Aktion
public class GueltigkeitBeginnVorEnde extends GueltigkeitBeginnVorEndeBase {

	@Override
	public void execute() throws PVLightException, Exception {
		if(monitoring.isTxVonTyp(TxTyp.TXABER, TxTyp.TXAMBER)){
			TXABERType txAber = (TXABERType) monitoring.getTxBase();
			checkDateRange(txAber.getTxBer());
		}
	}
	
}
