/*
 * Gives the shared filler the EAUFBER message's identification block and valid-until date.
 */
package de.lorberex.alise.ws.action.allgemein;

import de.lorberex.pvlight.share.annotations.Aktion;

import java.util.Calendar;

import vdv.ka.alise._2.TXEAUFBERType;
import vdv.ka.alise._2.TXIDENTAMType;

@Aktion
public class ALISEMonitoringMitDetailDatenTXEAUFBERFuellen
		extends ALISEMonitoringMitDetailDatenTxAufBerFuellen<TXEAUFBERType>
{

	@Override
	protected TXIDENTAMType getTxIdentAm(TXEAUFBERType txeaufber)
	{
		return txeaufber.getTxIdentam();
	}

	/**
	 * The valid-until date is what gets stored as the log transaction time.
	 */
	@Override
	protected Calendar getLogTransaktionsZeitpunkt(TXEAUFBERType txeaufber)
	{
		return txeaufber.getAmAktionGueltigBis();
	}
}
