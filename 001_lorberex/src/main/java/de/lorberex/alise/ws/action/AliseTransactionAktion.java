/*
 * Subclasses implement executeAliseAction, and execute is the entry point that calls it. If the
 * service rejects the transaction type, execute returns silently, with no log entry and no
 * exception. The injected service is the only state the class adds.
 */
package de.lorberex.alise.ws.action;

import de.lorberex.alise.exception.AliseException;
import de.lorberex.alise.exception.AlisePruefungException;
import de.lorberex.alise.ws.service.IAliseTransaktionService;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.parser.transaktionsdaten.AllgemeineTransaktion;
import de.lorberex.parser.transaktionsdaten.Transaktion;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.ion._2.NmTransaktionsTypCODE;

/**
 * Grundklasse für Aktionen, die nur verarbeitet werden sollen, wenn
 * <code>{@link IAliseTransaktionService#isAliseActiveAndTransaction(NmTransaktionsTypCODE)}</code>
 * für den Transaktionstyp der aktuellen Transaktion zutrifft.
 */
public abstract class AliseTransactionAktion extends AliseAktion
{

	private static final Logger LOG = LoggerFactory.getLogger(AliseTransactionAktion.class);
	
	@Autowired
	private IAliseTransaktionService aliseTransaktionService;
	   
	@Override
	public void execute() throws PVLightException, Exception
	{
		if(isAliseActiveAndTransaction())
		{
			executeAliseAction();		
		}
	}

	private boolean isAliseActiveAndTransaction() throws PVLightException
	{
		Transaktion trans = getMonitoring().getParsedObjects().getTransaktion();
		AllgemeineTransaktion all = trans.getAllgemeineTransaktion();
		// The parsed transaction must already be in the monitoring. Its log transaction type code
		// is mapped with NmTransaktionsTypCODE.fromValue before the service is asked.
		return aliseTransaktionService.isAliseActiveAndTransaction(NmTransaktionsTypCODE.fromValue(all.getLogTransaktionsTypCode()));
	}
	

	@Override
	protected abstract void executeAliseAction() throws AliseException, AlisePruefungException;
	
}
