/*
 * Status check for TXRAUFBER transactions: the inherited execute reads berStatus from the
 * TXIDENTAM part and fails the check unless it equals VALUE_3, unlike the two VALUE_1 checks.
 */
package de.lorberex.alise.ws.action.pruefung.status;

import de.lorberex.pvlight.share.annotations.Aktion;

import vdv.ka.alise._2.TXIDENTAMType;
import vdv.ka.alise._2.TXRAUFBERType;
import vdv.ka.alise._2.WertobjektStatusCODEType;

@Aktion
public class AktionsAuftragBerStatusRuecknahme extends AktionsAuftragBerStatusX<TXRAUFBERType> {
	
	@Override
	protected TXIDENTAMType getTxIdentAm(TXRAUFBERType txAUFBER) {
		return txAUFBER.getTxIdentam();
	}

	@Override
	protected boolean correctStatus(WertobjektStatusCODEType berStatus) {
		return WertobjektStatusCODEType.VALUE_3.equals(berStatus);
	}
}
