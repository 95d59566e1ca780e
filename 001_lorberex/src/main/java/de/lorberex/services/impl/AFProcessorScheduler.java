/*
 * Takes incoming transactions, records each one in a Monitoring entity built by createMonitoring,
 * and runs its use-case processing either on the injected executor or in the calling thread. The
 * asynchronous path saves the monitoring with a VX_0 acknowledgement, hands a processor bean from
 * the application context to the executor and returns the acknowledgement at once. The synchronous
 * paths for TXASBER and TXASKON run a processor bean directly, passing it this scheduler and a
 * TxaMsgHolder; a failure that handleAnwendungsfallFailure stores in the holder is rethrown once
 * run returns. Unexpected errors pass through handleUnexpectedError, which turns them into a
 * TXAMsg.
 */
package de.lorberex.services.impl;

import de.lorberex.jaws.service.MessageService;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.MonitoringDao;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.exceptions.PvLightExceptionService;
import de.lorberex.pvlight.schema.ITPBase;
import de.lorberex.pvlight.share.Anwendungsfall;
import de.lorberex.pvlight.share.service.SingeltonApplicationContextLocator;
import de.lorberex.pvlight.share.util.JSONUtil;
import de.lorberex.services.AFProcessor;
import de.lorberex.services.Executor;
import de.lorberex.util.TXFactory;
import de.lorberex.util.Utility;

import java.util.GregorianCalendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import vdv.ka.common._2.VXMessageType;
import vdv.ka.ion._2.IONTXHEADERType;
import vdv.ka.ion._2.TXAType;
import vdv.ka.ion._2.TXBASEType;
import vdv.ka.ion._2.TXRETType;
import vdv.ka.kvp_dl_pv._2.TXANLNType;
import vdv.ka.kvp_dl_pv._2.TXASBERType;
import vdv.ka.kvp_dl_pv._2.TXASKONType;
import vdv.ka.kvp_dl_pv._2.TXUEBERKONType;
import vdv.ka.pv._2.TXAMsg;

/**
 * Primaere Aufgabe dieser Klasse ist es, einen Anwendungsfallprozessor beim
 * Executor zu registrieren, der die Verarbeitung der Anwendungsfallschritte
 * im Hintergrund ausfuehrt.<br>
 * <br>
 * In einem ersten Verwendungsmuster fuer diese Klasse wird ein Anwendungsfall-Prozessor in
 * einem Executor ausgefuehrt: D.h. in einem Thread, der nicht der Thread ist, der die TX eigentlich
 * empfangen hat.<br>
 * <br>
 * In einem zweiten Verwendungsmuster fuer diese Klasse wird ein Anwendungsfall-Prozessor
 * synchron ausgefuehrt: D.h. in dem Thread, der das Empfangen der TX
 * durch das Senden einer Antwort-TX, zum Beispiel ein TXANLN, oder eine TXUEBER-KON beendet.<br>
 */
@Service("aFProcessorScheduler")
@Scope("singleton")
public class AFProcessorScheduler implements AFProcessor {

	private static Logger log = LoggerFactory
			.getLogger(AFProcessorScheduler.class);

	/**
	 * Runs processors on a thread other than the one that received the transaction; used both for
	 * first execution and for re-execution.
	 */
	@Autowired
	@Qualifier("executer_service")
	private Executor monitoringExecuterService;

	@Autowired
	MonitoringDao monitoringDAO;

	@Autowired
	PvLightExceptionService pvLightExceptionService;

	@Autowired
	private TXFactory txFactory;

	@Autowired
	protected MessageService meldungSystem;

	public AFProcessorScheduler() {
	}

	/**
	 * Asynchronous entry point: the caller only gets an acknowledgement, VX_0 on success or VX_255
	 * when anything up to handing off to the executor throws, and never an exception.
	 */
	@Override
	public VXMessageType enqueueTransactionForProcessing(
			ITPBase transaction,
			Anwendungsfall<?> anwendungsfall) {
		try {
			// The name is derived from the class only when the transaction does not already carry
			// one.
			if (transaction.getTransactionName() == null) {
				this.initTransaktionName(transaction);
			}
			
			Monitoring mon = this.createMonitoring(transaction);
			mon.setAnwendungsfall(anwendungsfall);
			return saveMonitoringAndStartExecutingActions(mon);
		} catch (Exception e) {
			log.error("Error-Message zurueckgegeben ..." + e.getMessage()
					+ "\nException-Class: " + e.getClass().getName(), e);
			VXMessageType vxMessage = Utility.VXMessage.VX_255.getVXMessage();

			return vxMessage;
		}
	}

	/**
	 * Strips a trailing "Type" first and then a trailing "Req", e.g. a class named TXASBERReqType
	 * becomes TXASBERReq and then TXASBER; with the checks reversed, the "Req" in such a name
	 * would stay.
	 */
	private void initTransaktionName(ITPBase transaction) {
		String name = transaction.getClass().getSimpleName();
		if (name.endsWith("Type")) {
			name = name.substring(0, name.length() - 4);
		}
		if (name.endsWith("Req")) {
			name = name.substring(0, name.length() - 3);
		}
		transaction.setTransactionName(name);
	}

	/**
	 * Synchronous path: the callback runs in the receiving thread and its result, stored on the
	 * monitoring, must be a TXANLNType to be returned; any other response is wrapped in a TXAMsg.
	 */
	@Override
	@Transactional
	public TXANLNType txAsberProcessing(TXASBERType trans,
			Anwendungsfall<?> anwendungsfall)
			throws PVLightException, TXAMsg {

		Monitoring monitoring = null;
		AFProcessorSchedulerCallback callback = null;
		try {
			monitoring = this.createMonitoring(trans);
			monitoring.setAnwendungsfall(anwendungsfall);

			TxaMsgHolder txaMsgHolder = new TxaMsgHolder();

			// The callback is fetched from the application context and wired by hand with the
			// monitoring, this scheduler and the holder before run is called.
			callback = SingeltonApplicationContextLocator.getInstance()
					.getBean(AFProcessorSchedulerCallback.class);

			callback.setMonitoring(monitoring);
			callback.setAfProcessorScheduler(this);
			callback.setTxaMsgHolder(txaMsgHolder);

			// synchron im empfangenden Thread ausfuehren
			callback.run();

			// A TXAMsg thrown here is caught below and handleUnexpectedError rethrows it unchanged
			// after logging it.
			if (txaMsgHolder.getTxaMsg() != null) {
				throw txaMsgHolder.getTxaMsg();
			}

			if (!(callback.getMonitoring().getSynchronTxResponse() instanceof TXANLNType)) {
				throw new TXAMsg("", (TXAType) callback.getMonitoring()
						.getSynchronTxResponse());
			}

			return (TXANLNType) callback.getMonitoring()
					.getSynchronTxResponse();

		} catch (Exception e) {
			handleUnexpectedError(monitoring, e);

			// handleUnexpectedError throws on every path, so this return is never reached; it only
			// satisfies Java's rule that the method must return a value.
			return null;
		}

	}

	/**
	 * Builds an unsaved Monitoring from the request: header fields come from
	 * fillMonitoringWithBasics, a TXRETType with an original ID also contributes that ID's
	 * sequence number, and the whole request is stored as zipped JSON.
	 */
	protected static Monitoring createMonitoring(ITPBase trans)
			throws Exception {
		Monitoring monitoring = Monitoring.newEmptyInstance();
		monitoring.setTxBase(trans);
		TXBASEType txBase = trans.ermitteleBaseType();
		fillMonitoringWithBasics(monitoring, txBase.getTxbase());

		if (trans instanceof TXRETType) {
			if (((TXRETType) trans).getTransOrigID() != null) {
				monitoring.setOrigTranssequenznummer(((TXRETType) trans)
						.getTransOrigID().getTransSequenznummer());
			}
		}

		monitoring.setRequestJSONZip(JSONUtil.fromObject2JsonZip(trans));
		return monitoring;

	}

	/**
	 * The VX_0 acknowledgement is set as response before saving, so the stored record already
	 * holds it; a failure to serialize it is only logged and does not stop the save or the
	 * hand-off.
	 */
	private VXMessageType saveMonitoringAndStartExecutingActions(
			Monitoring monitoring) {
		VXMessageType vxMessage = Utility.VXMessage.VX_0.getVXMessage();
		monitoring.setVxMessage(vxMessage);
		try {
			monitoring.setResponseJSONZip(JSONUtil
					.fromObject2JsonZip(vxMessage));
		} catch (Exception e) {
			log.error("Can not save VXMessage-Response. ", e);
		}

		// The instance returned by save replaces the local one, so the processor works with the
		// saved record rather than the unsaved object.
		monitoring = monitoringDAO.save(monitoring);

		AnwendungsfallProcessor anwendungsfallProcessor = SingeltonApplicationContextLocator
				.getInstance().getBean(
						AnwendungsfallProcessorDatarouting.class);

		anwendungsfallProcessor.setMonitoring(monitoring);

		// Returns without waiting; processing continues on the executor's thread after the
		// acknowledgement has been sent back.
		monitoringExecuterService.execute(anwendungsfallProcessor);

		return vxMessage;

	}

	/**
	 * Re-execution reuses the same executor with a separate reexec processor bean; the monitoring
	 * is handed over as passed in, without being saved here.
	 */
	@Override
	public void startReExecutingAFActions(Monitoring monitoring) {
		AnwendungsfallProcessorDataroutingReexec anwendungsfallProcessor = SingeltonApplicationContextLocator
				.getInstance()
				.getBean(AnwendungsfallProcessorDataroutingReexec.class);
		anwendungsfallProcessor.setMonitoring(monitoring);
		monitoringExecuterService.execute(anwendungsfallProcessor);
	}

	/**
	 * Marks the monitoring as closed with the given error code and rejection reason, then reports
	 * the code, the monitoring ID and the text to the message service.
	 */
	protected void handleException(Monitoring monitoring, int fehlerCode,
			String txAblehnungGrund, String fehlerText) throws PVLightException {
		monitoring.setFehlercode(fehlerCode);
		monitoring.setTxABAblehnungsgrund(txAblehnungGrund);
		monitoring.setAbgeschlossen(true);
		meldungSystem.message(monitoring.getFehlercode().intValue(),
				String.valueOf(monitoring.getId()), fehlerText);
	}

	/**
	 * Sets the initial state of an incoming record: direction EIN, receive and change times both
	 * now, check status 1 and check level 0, plus the transaction ID and time from the header.
	 */
	private static void fillMonitoringWithBasics(Monitoring monitoring,
			IONTXHEADERType txbase) {
		monitoring.setTransTransaktionsZeitpunkt(txbase
				.getTransTransaktionsZeitpunkt());
		monitoring.setRichtung(Monitoring.Richtung.EIN);
		monitoring.setEmpfangsZeit(new GregorianCalendar());
		monitoring.setAenderungsZeit(new GregorianCalendar());
		monitoring.setTransTransaktionID(txbase.getTransTransaktionID());
		monitoring.setPruefungsstatus(1);
		monitoring.setPruefungslevel(0);

	}

	/**
	 * Same sequence as txAsberProcessing, but with a SchedulerAnwendungsfallProcessor, and only a
	 * TXUEBERKONType response is accepted.
	 */
	@Override
	public TXUEBERKONType txAskonProcessing(TXASKONType trans,
			Anwendungsfall<?> anwendungsfall)
			throws PVLightException, TXAMsg {
		Monitoring monitoring = null;
		TxaMsgHolder txaMsgHolder = new TxaMsgHolder();

		try {
			monitoring = this.createMonitoring(trans);
			monitoring.setAnwendungsfall(anwendungsfall);

			SchedulerAnwendungsfallProcessor schedulerAnwendungsfallProcessor = SingeltonApplicationContextLocator
					.getInstance().getBean(
							SchedulerAnwendungsfallProcessor.class);
			schedulerAnwendungsfallProcessor.setAfProcessorScheduler(this);
			schedulerAnwendungsfallProcessor.setTxaMsgHolder(txaMsgHolder);
			schedulerAnwendungsfallProcessor.setMonitoring(monitoring);

			schedulerAnwendungsfallProcessor.run();

			if (txaMsgHolder.getTxaMsg() != null) {
				throw txaMsgHolder.getTxaMsg();
			}

			if (!(schedulerAnwendungsfallProcessor.getMonitoring()
					.getSynchronTxResponse() instanceof TXUEBERKONType)) {
				throw new TXAMsg("Unexpected return type!",
						(TXAType) schedulerAnwendungsfallProcessor
								.getMonitoring().getSynchronTxResponse());
			}

			return (TXUEBERKONType) schedulerAnwendungsfallProcessor
					.getMonitoring().getSynchronTxResponse();

		} catch (Exception e) {
			handleUnexpectedError(monitoring, e);
			return null;
		}
	}

	/**
	 * Throws on every path: a TXAMsg passes through unchanged, a null monitoring (createMonitoring
	 * failed) gives an IllegalStateException, and any other error sets error code 201, merges the
	 * monitoring and throws a new TXAMsg with a TXA built for reason -999 and the original
	 * exception as cause.
	 */
	private void handleUnexpectedError(Monitoring monitoring, Exception e)
			throws TXAMsg, PVLightException {
		log.error(e.getMessage(), e);

		if (e instanceof TXAMsg) {
			throw (TXAMsg) e;
		}
		if (monitoring == null) {
			throw new IllegalStateException("monitoring not initialized");
		}
		monitoring.setFehlercode(201);
		monitoringDAO.merge(monitoring);
		TXAType txa = txFactory.createTXA(monitoring, -999L);
		throw new TXAMsg("Error", txa, e);

	}

	/**
	 * Behandelt Anwendungsfallfehler und erzeugt TXAMsg
	 */
	@Transactional
	Monitoring handleAnwendungsfallFailure(TxaMsgHolder txaMsgHolder,
			PVLightException e, Monitoring monitoring) throws Exception {

		TXAType txa = null;

		Monitoring mon = monitoring;

		// A check failure takes its monitoring, message code and rejection reason from the
		// exception itself, and that reason also becomes the reason of the TXA; every other error
		// goes to the exception service and yields a TXA with reason 180.
		if (e instanceof PruefungException) {
			PruefungException pruefungException = (PruefungException) e;

			mon = pruefungException.getMonitoring();
			// Transaktionsablehnung generieren
			handleException(mon, pruefungException.getMeldung().intValue(),
					String.valueOf(pruefungException.getTransAblehnungsGrund()),
					pruefungException.getMessage());
			txa = txFactory.createTXA(monitoring,
					pruefungException.getTransAblehnungsGrund());

		} else {
			pvLightExceptionService.handleException(e, mon);
			txa = txFactory.createTXA(monitoring, 180L);
		}
		TXAMsg txaMsg = new TXAMsg(e.getMessage(), txa, e);
		// Storing the message in the holder is how the failure reaches the synchronous callers,
		// which check the holder after run returns and rethrow it.
		txaMsgHolder.setTxaMsg(txaMsg);
		mon.setResponseJSONZip(JSONUtil.fromObject2JsonZip(txa));
		mon.setTransTransaktionsTyp(null);

		return mon;
	}
}
