/*
 * Periodically finds monitoring records that the repository reports as unfulfilled and passes each
 * one back to the scheduler's AFProcessor to run again. startReExecute reads a latency in hours
 * and loads the unfulfilled records from before now minus that latency. It rebuilds each record's
 * Anwendungsfall from its stored transaction base through the factory, attaches it to the record
 * and starts the re-execution. Records whose Anwendungsfall cannot be built are logged and
 * skipped, so the rest still run.
 */
package de.lorberex.services.scheduling;

import de.lorberex.jaws.config.ConfigParameterPVLight;
import de.lorberex.jaws.scheduler.annotations.ScheduledExecution;
import de.lorberex.jaws.service.ConfigparamCache;
import de.lorberex.pvlight.dataaccess.dao.repository.MonitoringRepo;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.share.Anwendungsfall;
import de.lorberex.pvlight.ws.anwendungfaelle.AfFactory;
import de.lorberex.services.AFProcessor;
import de.lorberex.services.IReExecutorService;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ReExecutorService implements IReExecutorService {

	private static final Logger LOGGER = LoggerFactory.getLogger(ReExecutorService.class);

	@Autowired
	@Qualifier("aFProcessorScheduler")
	private AFProcessor afProcessor;
	@Autowired
	@Qualifier("afFactory")
	private AfFactory afFactory;
	@Autowired
	private MonitoringRepo monitoringRepo;

	@Autowired
	private ConfigparamCache confCache;

	@ScheduledExecution(jobName = "ermittle und Reexecute Transaktionen", delay = 2, periodConfigParameter = "sys_trans_reexecute", periodConfigParameterClass = ConfigParameterPVLight.class, timeUnit = TimeUnit.MINUTES)
	public void ermittleUndReexecuteTransaktionen() {
		LOGGER.info("start Job: ermittle und Reexecute Transaktionen");
		startReExecute();
	}

	@Override
	public void startReExecute() {
		// Defaults to 0 when unset, meaning records are considered right up to the current time.
		int latenzStunden = getCofigParamMinusStunden();
		List<Monitoring> monitorings = getUnfulfilledMonitorings(latenzStunden);
		LOGGER.info("found: " + monitorings.size() + " unfulfilled Transactionen.");
		for (Monitoring m : monitorings) {
			Anwendungsfall<?> af = createAnwendungsfall(m);
			// Null means the factory failed for this record's transaction type; skipping it keeps
			// one bad record from stopping the loop.
			if (af != null) {
				m.setAnwendungsfall(af);
				// The processor receives the monitoring with the freshly built Anwendungsfall
				// already attached.
				afProcessor.startReExecutingAFActions(m);
			}
		}
	}

	private int getCofigParamMinusStunden() {
		return confCache.getSystemparameterMapInteger()
				.getOrDefault(ConfigParameterPVLight.sys_trans_reexecute_after_stunden.name(), 0).intValue();
	}

	/**
	 * create new Anwendungsfall, from Monitoring Transaktion
	 * 
	 * @param m
	 * @return null if Transaktionstype not found
	 */
	private Anwendungsfall<?> createAnwendungsfall(Monitoring m) {
		try {
			return afFactory.createAnwendungsfall(m.getTxBase());
		} catch (Exception e) {
			// Only the exception message is logged, without the stack trace.
			LOGGER.error(e.getMessage());
		}
		return null;
	}

	@Transactional
	List<Monitoring> getUnfulfilledMonitorings(int latenzStunden) {
		Calendar checkBeforeZeitpunkt = Calendar.getInstance();
		//ist es für eine neue Transaktion schon zu früh um diese zu reexecuten?
		if (latenzStunden > 0) {
			checkBeforeZeitpunkt.add(Calendar.HOUR, -latenzStunden);
		}
		return monitoringRepo.findUnfulfilled(checkBeforeZeitpunkt);
	}
	
}
