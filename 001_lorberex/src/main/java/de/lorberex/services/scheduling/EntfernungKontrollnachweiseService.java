/*
 * Periodically deletes monitoring records that are older than a configured number of days,
 * together with the data attached to them. deleteOldKontrollnachweise reads the retention period
 * and works out a cutoff date. It loads the matching Monitoring rows and deletes each one in its
 * own programmatic transaction. For each record, the delete first clears usage, control and
 * transaction register entries, then detaches rows that point at it and removes its messages, and
 * only then deletes the row. A negative retention period turns the job off.
 */
package de.lorberex.services.scheduling;

import de.lorberex.jaws.config.ConfigParameterPVLight;
import de.lorberex.jaws.model.meldewesen.Meldung;
import de.lorberex.jaws.scheduler.annotations.ScheduledExecution;
import de.lorberex.jaws.service.ConfigparamCache;
import de.lorberex.pvlight.dataaccess.dao.repository.MeldungRepo;
import de.lorberex.pvlight.dataaccess.dao.repository.MonitoringRepo;
import de.lorberex.pvlight.dataaccess.dao.repository.StatusaenderungRepo;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.dataaccess.model.register.Statusaenderung;
import de.lorberex.pvlight.share.service.KontrollDatenService;
import de.lorberex.services.NutzungsregisterService;
import de.lorberex.services.TransaktionsregisterService;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionTemplate;

@Service	
public class EntfernungKontrollnachweiseService { 

	/** The Constant LOGGER. */
	private static final Logger LOGGER = LoggerFactory.getLogger(EntfernungKontrollnachweiseService.class);
	
	@Autowired
	private ConfigparamCache confParam;
	@Autowired
	private NutzungsregisterService nutzungsregisterService;
	@Autowired
	private KontrollDatenService kontrollDatenService;
	@Autowired
	private TransaktionsregisterService transaktionsregisterService;
	@Autowired
	private MonitoringRepo monitoringRepo;
	@Autowired
	private MeldungRepo meldungRepo;
	@Autowired
	private StatusaenderungRepo statusaenderungRepo;
	@Autowired
	private PlatformTransactionManager transactionManager;
	
	
	@ScheduledExecution(
			jobName = "Löschung der Kontrollnachweise", 
			delay=1, 
			periodConfigParameter = "sys_mon_delete_old_kontrollnachweise", 
			periodConfigParameterClass=ConfigParameterPVLight.class, 
			timeUnit=TimeUnit.MINUTES,
			filter = "monitoring")
	public void deleteOldKontrollnachweise() {
		LOGGER.info("start Job: Löschung der Kontrollnachweise");
		// Retention period in days; it falls back to 0 when the parameter is missing, which puts
		// the cutoff at the current moment.
		int loeschfrist = getCofigParamKontrollnachweisLoeschfrist();
		if(loeschfrist < 0){
			LOGGER.info("Job ist deaktiviert: Löschung der Kontrollnachweise ...");
		}else{
			LOGGER.info("Start Job: Löschung der Kontrollnachweise ...");
			Calendar cal = Calendar.getInstance();
			// Example: loeschfrist 30 moves the cutoff 30 days back from now; loeschfrist 0 leaves
			// it at now.
			cal.add(Calendar.DAY_OF_MONTH, loeschfrist*-1);
			List<Monitoring> oldKontrollnachweiseList = monitoringRepo.findOldKontrollnachweise(cal);
			LOGGER.info("found {} old Kontrollnachweisen", oldKontrollnachweiseList.size());
			for (Monitoring monitoring : oldKontrollnachweiseList) {
				// The template opens the transaction because this call goes through this and not
				// through the Spring proxy. A runtime exception rolls back only the current record
				// and propagates out of the loop, so records already committed stay deleted and
				// the rest are skipped.
				new TransactionTemplate(transactionManager).execute(status -> {
					deleteKontrollnachweise(monitoring);
					return null;
				});
			}
			LOGGER.info("End Job: Löschung der Kontrollnachweise ...");
		}
	}

	@Transactional
	void deleteKontrollnachweise(Monitoring monitoring) {
		unregisterNutzungsdaten(monitoring);
		deleteKontrolldaten(monitoring);
		deleteTransaktion(monitoring);
		deleteMonitoring(monitoring);
	}

	/**
	 * Referencing rows are detached and messages removed before the delete, so no remaining
	 * monitoring or status change still points at the deleted record.
	 */
	private void deleteMonitoring(Monitoring monitoring) {		
		//delete referencos of monitorings 
		deleteMonitoringsReferenz(monitoring);
		//delete Meldungen per monitoring		
		deleteMeldungsByReferenz(monitoring);
		//delete StatusaenderungsReferenz
		deleteStatusaenderungsReferenz(monitoring);
		// delete monitoring
		monitoringRepo.delete(monitoring);
	}

	private void deleteStatusaenderungsReferenz(Monitoring monitoring) {
		// Status changes are kept; only their link to the monitoring is cleared and saved.
		List<Statusaenderung> statusaenderungs = statusaenderungRepo.findByMonitoring(monitoring);
		for (Statusaenderung s : statusaenderungs) {
			s.setMonitoring(null);
			statusaenderungRepo.save(s);	
		}
	}

	private void deleteMonitoringsReferenz(Monitoring monitoring) {
		// Finds other monitorings whose txABTransaktionsID is this record; they survive with that
		// link set to null.
		List<Monitoring> monitorings = monitoringRepo.findAllByTxABTransaktionsID(monitoring);
		for (Monitoring m : monitorings) {
			m.setTxABTransaktionsID(null);
			monitoringRepo.save(m);	
		}
	}

	private void deleteMeldungsByReferenz(Monitoring monitoring) {
		// Messages are linked only by the monitoring id as a string, so they are matched by text
		// and then deleted one at a time.
		List<Meldung> meldungs = meldungRepo.findByReferenz(monitoring.getId().toString());
		for (Meldung m : meldungs) {
			meldungRepo.delete(m);
		}
	}

	/**
	 * Returns 0 when the parameter is absent, so the job then runs with a cutoff of now.
	 */
	private int getCofigParamKontrollnachweisLoeschfrist() {
		return confParam.getSystemparameterMapInteger()
				.getOrDefault(ConfigParameterPVLight.sys_mon_kontrollnachweis_loeschfrist.name(), 0).intValue();
	}

	private void unregisterNutzungsdaten(Monitoring monitoring) {
		nutzungsregisterService.unregisterNutzungsdaten(monitoring);
	}

	private void deleteKontrolldaten(Monitoring monitoring) {
		kontrollDatenService.deleteKontrolldaten(monitoring);
	}

	private void deleteTransaktion(Monitoring monitoring) {
		transaktionsregisterService.unregisterTransaktion(monitoring);
	}

}
