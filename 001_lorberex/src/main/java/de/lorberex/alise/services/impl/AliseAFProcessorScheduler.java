/*
 * Runs ALISE requests synchronously. Each entry method builds a Monitoring record and a fresh
 * AliseTxaMsgHolder, hands both to an AliseSchedulerAnwendungsfallProcessor from the Spring
 * context, and calls run() directly. On failure the processor calls back into
 * handleAnwendungsfallFailure, which parks a rejection TXAMsg in the holder for the entry method
 * to throw. A successful result is read from the monitoring's synchronous response and
 * type-checked. Any other exception goes through handleUnexpectedErrorAlise.
 */
package de.lorberex.alise.services.impl;

import de.lorberex.alise.services.AliseAFProcessor;
import de.lorberex.jaws.service.MessageService;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.MonitoringDao;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.exceptions.PvLightExceptionService;
import de.lorberex.pvlight.share.Anwendungsfall;
import de.lorberex.pvlight.share.service.SingeltonApplicationContextLocator;
import de.lorberex.pvlight.share.util.JSONUtil;
import de.lorberex.services.Executor;
import de.lorberex.services.impl.AFProcessorScheduler;
import de.lorberex.util.TXFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import vdv.ka.alise._2.TXAMDLType;
import vdv.ka.alise._2.TXAMLType;
import vdv.ka.alise._2.TXASAMDLType130;
import vdv.ka.ion._2.TXASType;
import vdv.ka.ion._2.TXAType;
import vdv.ka.pv_alise._2.TXAMsg;

@Service("aliseAFProcessorScheduler")
@Scope("singleton")
public class AliseAFProcessorScheduler extends AFProcessorScheduler implements AliseAFProcessor {
	private static Logger log = LoggerFactory.getLogger(AliseAFProcessorScheduler.class);
	@Autowired
    @Qualifier("executer_service")
    private Executor monitoringExecuterService;

	/**
	 * Package-private so AliseSchedulerAnwendungsfallProcessor can merge the monitoring returned
	 * by the failure handler.
	 */
	@Autowired
	MonitoringDao monitoringDAO;
	
	@Autowired
	PvLightExceptionService pvLightExceptionService;
	
	@Autowired
	private TXFactory txFactory;

	@Autowired
	protected MessageService meldungSystem;

	/**
	 * Called from AliseSchedulerAnwendungsfallProcessor.onFailure. A PruefungException carries its
	 * own Monitoring and rejection reason, which go to the inherited handleException and into the
	 * TXA. Any other PVLightException goes to pvLightExceptionService and gets reason 180. In both
	 * cases the TXA is wrapped in a TXAMsg stored in the holder, which is how the entry method
	 * learns of the failure after run() returns.
	 */
	@Transactional 
	Monitoring handleAnwendungsfallFailure(AliseTxaMsgHolder txaMsgHolder, PVLightException e, Monitoring monitoring) throws Exception {
		TXAType txa;
		Monitoring mon;

		if(e instanceof PruefungException) {
			// Check Exception und TXA Abiltungscode mappen
			PruefungException pruefungException = (PruefungException)e;
			mon = pruefungException.getMonitoring();
			handleException(mon, pruefungException.getMeldung(), String.valueOf(pruefungException.getTransAblehnungsGrund()), pruefungException.getMessage());
			// The TXA is built from the monitoring passed in, while the returned record is the one
			// taken from the exception.
			txa = txFactory.createTXA(monitoring, pruefungException.getTransAblehnungsGrund());
		}
		else {
			//TXA als Technische Ablehung 
			mon= monitoring;
			pvLightExceptionService.handleException(e, mon);
			txa = txFactory.createTXA(monitoring, 180L);
		}
		
		TXAMsg txaMsg = new TXAMsg(e.getMessage(), txa, e);
		txaMsgHolder.setTxaMsg(txaMsg);
		// Stores the rejection TXA as the zipped JSON response and clears the transaction type on
		// the record the caller merges.
		mon.setResponseJSONZip(JSONUtil.fromObject2JsonZip(txa));		
		mon.setTransTransaktionsTyp(null);
		return mon;
	}

	/**
	 * Hauptvearbeitungsmethode
	 */
	@Override
	public TXAMLType txAsProcessing(TXASType trans, Anwendungsfall<?> anwendungsfall) throws PVLightException, TXAMsg {
		
		Monitoring monitoring = null;
		AliseTxaMsgHolder txaMsgHolder = new  AliseTxaMsgHolder();
		try {
			monitoring = createMonitoring(trans);
			monitoring.setAnwendungsfall(anwendungsfall);
			// The setters must be called before run(), and the holder is the only way onFailure
			// reports back to this method.
			AliseSchedulerAnwendungsfallProcessor schedulerAnwendungsfallProcessor = SingeltonApplicationContextLocator.getInstance().getBean(AliseSchedulerAnwendungsfallProcessor.class);
			schedulerAnwendungsfallProcessor.setAfProcessorScheduler(this);
			schedulerAnwendungsfallProcessor.setTxaMsgHolder(txaMsgHolder);
			schedulerAnwendungsfallProcessor.setMonitoring(monitoring);
			schedulerAnwendungsfallProcessor.run();
			// Set by onFailure; it is caught below and rethrown unchanged by
			// handleUnexpectedErrorAlise.
			if(txaMsgHolder.getTxaMsg() != null) {
				throw txaMsgHolder.getTxaMsg();
			}
			// A response that is neither the expected type nor a TXAType fails the cast and ends
			// in the generic error path.
			if(!(schedulerAnwendungsfallProcessor.getMonitoring().getSynchronTxResponse() instanceof TXAMLType)) {
				throw new TXAMsg("Unexpected return type!", (TXAType)schedulerAnwendungsfallProcessor.getMonitoring().getSynchronTxResponse());
			}
			return (TXAMLType)schedulerAnwendungsfallProcessor.getMonitoring().getSynchronTxResponse();
		} catch (Exception e) {
			handleUnexpectedErrorAlise(monitoring, e);
			// Never reached, since handleUnexpectedErrorAlise throws on every path.
			return null;
		}
	}

	/**
	 * Same flow as txAsProcessing, but for ASAMDL requests that expect a TXAMDLType response.
	 */
	@Override
	public TXAMDLType txAsamdlProcessing(TXASAMDLType130 trans, Anwendungsfall<?> anwendungsfall)
			throws PVLightException, TXAMsg {
		Monitoring monitoring = null;
		AliseTxaMsgHolder txaMsgHolder = new  AliseTxaMsgHolder();
		try {
			monitoring = createMonitoring(trans);
			monitoring.setAnwendungsfall(anwendungsfall);
			AliseSchedulerAnwendungsfallProcessor schedulerAnwendungsfallProcessor = SingeltonApplicationContextLocator.getInstance().getBean(AliseSchedulerAnwendungsfallProcessor.class);
			schedulerAnwendungsfallProcessor.setAfProcessorScheduler(this);
			schedulerAnwendungsfallProcessor.setTxaMsgHolder(txaMsgHolder);
			schedulerAnwendungsfallProcessor.setMonitoring(monitoring);
			schedulerAnwendungsfallProcessor.run();
			if(txaMsgHolder.getTxaMsg() != null) {
				throw txaMsgHolder.getTxaMsg();
			}
			if(!(schedulerAnwendungsfallProcessor.getMonitoring().getSynchronTxResponse() instanceof TXAMDLType)) {
				throw new TXAMsg("Unexpected return type!", (TXAType)schedulerAnwendungsfallProcessor.getMonitoring().getSynchronTxResponse());
			}
			return (TXAMDLType)schedulerAnwendungsfallProcessor.getMonitoring().getSynchronTxResponse();
		} catch (Exception e) {
			handleUnexpectedErrorAlise(monitoring, e);
			return null;
		}
	}

	/**
	 * Always throws. A TXAMsg passes through unchanged. A missing Monitoring means
	 * createMonitoring failed and yields IllegalStateException. Otherwise the record is merged
	 * with error code 201, and a TXA with reason -999 is thrown wrapping the cause.
	 */
	private void handleUnexpectedErrorAlise(Monitoring monitoring, Exception e) throws TXAMsg, PVLightException {
		// Gibt auch kein Monitoring, dann kann auch keine TX erstellt werden
		log.error(e.getMessage(), e);
		if(e instanceof TXAMsg) {
			throw (TXAMsg) e;
		}
		if(monitoring==null) {
			throw new IllegalStateException("monitoring not initialized");
		}
		monitoring.setFehlercode(201);
		monitoringDAO.merge(monitoring);
		TXAType txa = txFactory.createTXA(monitoring, (long) -999);
		throw new TXAMsg("Error", txa , e);
	}
	
    
}
