/*
 * Runs a Spring context over H2 seed data and checks four areas: typed reads from the system
 * parameter cache, jobs whose period comes from a parameter, the repository query for unfinished
 * monitoring rows, and the console output of JAXBUtilMain. The nested Jobs bean counts its runs in
 * static counters, and the scheduling test reads them after a fixed wait.
 */
package de.lorberex.jaws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import de.lorberex.jaws.config.ConfigParameterPVLight;
import de.lorberex.jaws.scheduler.annotations.ScheduledExecution;
import de.lorberex.jaws.service.ConfigparamCache;
import de.lorberex.main.JAXBUtilMain;
import de.lorberex.pvlight.dataaccess.dao.repository.MonitoringRepo;
import de.lorberex.pvlight.dataaccess.model.Monitoring;

/** Spring-Kontext mit H2 und den Seed-Daten: Systemparameter, Scheduler, Repository-Abfragen. */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:jaws-test-context.xml")
public class PersistenceAndSchedulerTest {

	/** Zwei Jobs in Millisekunden: Periode aus sys_trans_reexecute (10) bzw. sys_zeit_statistik (1440). */
	public static class Jobs {
		/**
		 * Static, so the test can read the counts without the bean; counting starts when the
		 * context schedules the jobs, before any test runs.
		 */
		static final AtomicInteger kurz = new AtomicInteger();
		static final AtomicInteger lang = new AtomicInteger();
		static final AtomicInteger keinCron = new AtomicInteger();

		/**
		 * Starts at once and repeats every 10 ms, as the seeded parameter gives 10 and the unit is
		 * milliseconds.
		 */
		@ScheduledExecution(jobName = "kurz", delay = 0, periodConfigParameter = "sys_trans_reexecute", timeUnit = TimeUnit.MILLISECONDS)
		public void kurz() {
			kurz.incrementAndGet();
		}

		/**
		 * Starts at once with a period of 1440 ms.
		 */
		@ScheduledExecution(jobName = "lang", delay = 0, periodConfigParameter = "sys_zeit_statistik", timeUnit = TimeUnit.MILLISECONDS)
		public void lang() {
			lang.incrementAndGet();
		}

		/** Parameterwert mit Leerzeichen, aber kein Cron-Ausdruck: der Job bleibt abgeschaltet */
		@ScheduledExecution(jobName = "keinCron", delay = 0, periodConfigParameter = "sys_vdv_pki_root_ca", timeUnit = TimeUnit.MILLISECONDS)
		public void keinCron() {
			keinCron.incrementAndGet();
		}
	}

	@Autowired
	private ConfigparamCache configparamCache;

	@Autowired
	private MonitoringRepo monitoringRepo;

	@Test
	public void seededParametersAreServedTyped() {
		// Each typed map holds the seeded value converted to its type, e.g. the organisation ID as
		// Integer 4096.
		assertEquals(Integer.valueOf(4096), configparamCache.getSystemparameterMapInteger().get(ConfigParameterPVLight.sys_pv_org_id.name()));
		assertEquals(Short.valueOf((short) 3), configparamCache.getSystemparameterMapShort().get(ConfigParameterPVLight.sys_pv_rolle.name()));
		assertEquals(Long.valueOf(30000), configparamCache.getSystemparameterMapLong().get(ConfigParameterPVLight.sys_ws_client_connection_timeout.name()));
		assertEquals(Boolean.FALSE, configparamCache.getSystemparameterMapBoolean().get(ConfigParameterPVLight.sys_ws_client_tls_enabled.name()));
		// The endpoint parameter yields null from the boolean map.
		assertEquals(null, configparamCache.getSystemparameterMapBoolean().get(ConfigParameterPVLight.sys_zvm_endpoint.name()));
	}

	@Test
	public void jobsRunOnThePeriodOfTheirParameter() throws Exception {
		// Waits 600 ms: at a 10 ms period that leaves room for at least 10 runs of kurz.
		Thread.sleep(600);
		int lang = Jobs.lang.get();
		assertTrue("kurz: " + Jobs.kurz.get(), Jobs.kurz.get() >= 10);
		// lang runs once at delay 0; the upper bound of 2 allows one more run if more than 1440 ms
		// passed since scheduling.
		assertTrue("lang: " + lang, lang >= 1 && lang <= 2);
		assertEquals(0, Jobs.keinCron.get());
	}

	@Test
	public void queryFindsUnfulfilledTransactions() {
		// Four rows differ from the first in one attribute each: completed, status 2, or received
		// now.
		Calendar vorZweiStunden = Calendar.getInstance();
		vorZweiStunden.add(Calendar.HOUR, -2);
		Monitoring offen = monitoring(1, 0, false, vorZweiStunden);
		monitoring(1, 0, true, vorZweiStunden);
		monitoring(2, 0, false, vorZweiStunden);
		monitoring(1, 0, false, Calendar.getInstance());

		Calendar vorEinerStunde = Calendar.getInstance();
		vorEinerStunde.add(Calendar.HOUR, -1);
		// With a one-hour cutoff only the open, status-1, two-hour-old row qualifies, so the query
		// must filter on all three attributes.
		List<Monitoring> unerledigt = monitoringRepo.findUnfulfilled(vorEinerStunde);
		assertEquals(1, unerledigt.size());
		assertEquals(offen.getId(), unerledigt.get(0).getId());
	}

	@Test
	public void jaxbUtilMainPrintsTxaber() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is replaced to capture what main prints; the finally block restores it even
		// if main throws.
		System.setOut(new PrintStream(printed));
		try {
			JAXBUtilMain.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// The captured output doubles as the failure message.
		assertTrue(printed.toString(), printed.toString().contains("TXABER"));
	}

	/**
	 * save returns the stored entity, whose ID the query test compares with.
	 */
	private Monitoring monitoring(int status, int level, boolean abgeschlossen, Calendar empfangen) {
		Monitoring m = new Monitoring();
		m.setPruefungsstatus(status);
		m.setPruefungslevel(level);
		m.setAbgeschlossen(abgeschlossen);
		m.setEmpfangsZeit(empfangen);
		return monitoringRepo.save(m);
	}
}
