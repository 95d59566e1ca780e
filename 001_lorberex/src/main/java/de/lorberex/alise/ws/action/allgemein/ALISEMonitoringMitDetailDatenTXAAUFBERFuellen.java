/*
 * Gives the shared filler the AAUFBER message's identification block and valid-until date.
 */
package de.lorberex.alise.ws.action.allgemein;

import de.lorberex.pvlight.share.annotations.Aktion;

import java.util.Calendar;

import vdv.ka.alise._2.TXAAUFBERType;
import vdv.ka.alise._2.TXIDENTAMType;

@Aktion
public class ALISEMonitoringMitDetailDatenTXAAUFBERFuellen
		extends ALISEMonitoringMitDetailDatenTxAufBerFuellen<TXAAUFBERType>
{

	@Override
	protected TXIDENTAMType getTxIdentAm(TXAAUFBERType txaaufber)
	{
		return txaaufber.getTxIdentam();
	}

	/**
	 * The valid-until date is what gets stored as the log transaction time.
	 */
	@Override
	protected Calendar getLogTransaktionsZeitpunkt(TXAAUFBERType txaaufber)
	{
		return txaaufber.getAmAktionGueltigBis();
	}
}
