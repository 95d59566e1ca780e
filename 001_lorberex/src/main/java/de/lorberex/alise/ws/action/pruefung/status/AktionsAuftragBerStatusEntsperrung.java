/*
 * Status check for TXEAUFBER transactions: the inherited execute reads berStatus from the
 * TXIDENTAM part and fails the check unless it equals VALUE_1, the same value the TXAAUFBER check
 * accepts.
 */
package de.lorberex.alise.ws.action.pruefung.status;

import de.lorberex.pvlight.share.annotations.Aktion;

import vdv.ka.alise._2.TXEAUFBERType;
import vdv.ka.alise._2.TXIDENTAMType;
import vdv.ka.alise._2.WertobjektStatusCODEType;

@Aktion
public class AktionsAuftragBerStatusEntsperrung extends AktionsAuftragBerStatusX<TXEAUFBERType> {

	@Override
	protected TXIDENTAMType getTxIdentAm(TXEAUFBERType txAUFBER) {
		return txAUFBER.getTxIdentam();
	}

	@Override
	protected boolean correctStatus(WertobjektStatusCODEType berStatus) {
		return WertobjektStatusCODEType.VALUE_1.equals(berStatus);
	}
}
