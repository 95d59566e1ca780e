/*
 * Template for berStatus checks: execute takes the monitored transaction, lets the subclass pick
 * its TXIDENTAM part and judge its berStatus, and throws PruefungException with the status text
 * when the subclass rejects it.
 */
package de.lorberex.alise.ws.action.pruefung.status;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.share.Action;

import vdv.ka.alise._2.TXIDENTAMType;
import vdv.ka.alise._2.WertobjektStatusCODEType;

public abstract class AktionsAuftragBerStatusX<T> extends Action {
	
	
	@Override
	public void execute() throws PVLightException, Exception {
		// The cast is unchecked, so a subclass must only run on transactions of its own type
		// parameter, or a ClassCastException follows.
		T txAUFBER = (T) monitoring.getTxBase();
		TXIDENTAMType txidentamType = getTxIdentAm(txAUFBER);
		WertobjektStatusCODEType berStatus = txidentamType.getBerStatus();
		if (!correctStatus(berStatus)){
			throw new PruefungException(monitoring, 136, 250L, "berStatus = " + berStatus.value());
		}
	}

	protected abstract TXIDENTAMType getTxIdentAm(T txAUFBER);
	
	protected abstract boolean correctStatus(WertobjektStatusCODEType berStatus);
}
