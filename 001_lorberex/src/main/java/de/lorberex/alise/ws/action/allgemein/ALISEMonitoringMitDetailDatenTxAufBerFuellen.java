/*
 * Shared filler for the AUFBER message types. After the parent sets the common fields, two
 * subclass hooks extract the identification block and valid-until date. Berechtigung ID, sync
 * number, status and product data go into the monitoring, which is saved once. The monitoring
 * returned by the service replaces the current one.
 */
package de.lorberex.alise.ws.action.allgemein;

import de.lorberex.jaws.service.MessageService;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.MkpvDao;
import de.lorberex.services.MonitoringService;

import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.alise._2.TXIDENTAMType;

public abstract class ALISEMonitoringMitDetailDatenTxAufBerFuellen<T> extends ALISEMonitoringMitDetailDatenFuellen
{

	private static final Logger LOGGER = LoggerFactory.getLogger(ALISEMonitoringMitDetailDatenTXAAUFBERFuellen.class);

	@Autowired
	private MonitoringService monitoringService;

	@Autowired
	private MkpvDao mkpvDao;

	@Autowired
	private MessageService meldungService;

	@Override
	public void execute() throws PVLightException
	{
		LOGGER.trace("start execute()");
		super.execute();
		// The cast is unchecked. If txBase is another message type, the ClassCastException arises
		// in the subclass hook call, not here.
		T txaufber = (T) getMonitoring().getTxBase();

		TXIDENTAMType txIdentam = getTxIdentAm(txaufber);
		Calendar logTransaktionsZeitpunkt = getLogTransaktionsZeitpunkt(txaufber);

		fillMonitoringDataFromTransaktion(txIdentam, logTransaktionsZeitpunkt);

		// Saving happens after super.execute, so the JSON and status fields set there are saved in
		// this same update.
		setMonitoring(monitoringService.updateMonitoring(getMonitoring()));
		LOGGER.trace("exit execute()");
	}

	/**
	 * Holt aus dem Transaktionsobjekt das <code>TXIDENTAMType</code>-Objekt.
	 */
	protected abstract TXIDENTAMType getTxIdentAm(T txAufBer);

	/**
	 * Holt aus dem Transaktionsobjekt den Gültig-bis-Termin.
	 */
	protected abstract Calendar getLogTransaktionsZeitpunkt(T txAufBer);

	private void fillMonitoringDataFromTransaktion(TXIDENTAMType txIdentam, Calendar logTransaktionsZeitpunkt)
	{
		this.monitoring.setBerechtigungID(txIdentam.getBerBerechtigungID());
		// The short casts keep only 16 bits of the sync number and status. A null identification
		// block throws NullPointerException here.
		this.monitoring.setBerSynchronNummer((short) (int) txIdentam.getBerSynchronNummer());
		this.monitoring.setBerStatus((short) (int) txIdentam.getBerStatus().value());
		this.monitoring.setProduktNummer(txIdentam.getProdProduktID().getProduktNummer());
		this.monitoring.setProduktID(txIdentam.getProdProduktID());
		this.monitoring.setLogTransaktionsZeitpunkt(logTransaktionsZeitpunkt);
	}
}
