/*
 * Gives the shared filler the RAUFBER message's identification block and valid-until date.
 */
package de.lorberex.alise.ws.action.allgemein;

import de.lorberex.pvlight.share.annotations.Aktion;

import java.util.Calendar;

import vdv.ka.alise._2.TXIDENTAMType;
import vdv.ka.alise._2.TXRAUFBERType;

@Aktion
public class ALISEMonitoringMitDetailDatenTXRAUFBERFuellen
		extends ALISEMonitoringMitDetailDatenTxAufBerFuellen<TXRAUFBERType>
{

	@Override
	protected TXIDENTAMType getTxIdentAm(TXRAUFBERType txraufber)
	{
		return txraufber.getTxIdentam();
	}

	/**
	 * The valid-until date is what gets stored as the log transaction time.
	 */
	@Override
	protected Calendar getLogTransaktionsZeitpunkt(TXRAUFBERType txraufber)
	{
		return txraufber.getAmAktionGueltigBis();
	}
}
