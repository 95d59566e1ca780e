/*
 * Status check for TXAAUFBER transactions: the shared execute in AktionsAuftragBerStatusX reads
 * berStatus from the TXIDENTAM part and fails the check unless it equals VALUE_1.
 */
package de.lorberex.alise.ws.action.pruefung.status;

import de.lorberex.pvlight.share.annotations.Aktion;

import vdv.ka.alise._2.TXAAUFBERType;
import vdv.ka.alise._2.TXIDENTAMType;
import vdv.ka.alise._2.WertobjektStatusCODEType;

@Aktion
public class AktionsAuftragBerStatusAusgabe extends AktionsAuftragBerStatusX<TXAAUFBERType> {
	
	@Override
	protected TXIDENTAMType getTxIdentAm(TXAAUFBERType txAUFBER) {
		return txAUFBER.getTxIdentam();
	}

	@Override
	protected boolean correctStatus(WertobjektStatusCODEType berStatus) {
		return WertobjektStatusCODEType.VALUE_1.equals(berStatus);
	}
}
