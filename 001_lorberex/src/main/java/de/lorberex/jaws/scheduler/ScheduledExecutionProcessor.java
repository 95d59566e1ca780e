/*
 * Runs each ScheduledExecution-annotated method of the singleton beans as a repeating job after
 * the context refresh. Each Job is both task and trigger. The trigger rereads the job's system
 * parameter from ConfigparamCache to choose a cron time or a period in the annotation's time unit.
 * run checks the parameter again and skips the work when it is missing or gives no positive
 * period. All jobs share one four-thread scheduler, which is started only when jobs exist and is
 * shut down on destroy.
 */
package de.lorberex.jaws.scheduler;

import de.lorberex.jaws.scheduler.annotations.ScheduledExecution;
import de.lorberex.jaws.service.ConfigParameter;
import de.lorberex.jaws.service.ConfigparamCache;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.aop.framework.Advised;
import org.springframework.aop.support.AopUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.scheduling.Trigger;
import org.springframework.scheduling.TriggerContext;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.scheduling.support.CronSequenceGenerator;
import org.springframework.stereotype.Component;
import org.springframework.util.ReflectionUtils;

/**
 * Startet nach dem Hochfahren des Spring-Kontexts alle mit {@link ScheduledExecution}
 * annotierten Methoden der Singleton-Beans. Die Periode wird vor jedem Lauf neu aus dem
 * ConfigparamCache gelesen, Aenderungen wirken also nach dessen Neuladen.
 */
@Component("scheduledExecutionProcessor")
public class ScheduledExecutionProcessor implements ApplicationListener<ContextRefreshedEvent>, DisposableBean {

	private static final Logger LOGGER = LoggerFactory.getLogger(ScheduledExecutionProcessor.class);

	/** Abstand, in dem ein abgeschalteter Job seinen Parameter erneut prueft (in timeUnit) */
	private static final long DISABLED_RECHECK = 1L;

	@Autowired
	private ConfigparamCache configparamCache;

	@Autowired
	private ApplicationContext applicationContext;

	/**
	 * Four threads, set in the constructor; initialized only when at least one job was found,
	 * which is also the condition destroy checks.
	 */
	private final ThreadPoolTaskScheduler taskScheduler = new ThreadPoolTaskScheduler();

	private final AtomicBoolean started = new AtomicBoolean();

	private final List<Job> jobs = new ArrayList<Job>();

	public ScheduledExecutionProcessor() {
		taskScheduler.setPoolSize(4);
		taskScheduler.setThreadNamePrefix("jaws-scheduler-");
	}

	@Override
	public void onApplicationEvent(ContextRefreshedEvent event) {
		// Events from other contexts, such as a child context, are ignored, and the flag lets only
		// the first refresh collect and schedule jobs.
		if (event.getApplicationContext() != applicationContext || !started.compareAndSet(false, true)) {
			return;
		}
		for (String beanName : applicationContext.getBeanDefinitionNames()) {
			try {
				if (applicationContext.isSingleton(beanName)) {
					// getBean may create lazy singletons here; a bean that fails to build is
					// logged at trace level and skipped.
					collectJobs(applicationContext.getBean(beanName));
				}
			} catch (BeansException e) {
				LOGGER.trace("Bean {} uebersprungen: {}", beanName, e.getMessage());
			}
		}
		if (jobs.isEmpty()) {
			return;
		}
		taskScheduler.initialize();
		for (Job job : jobs) {
			LOGGER.info("Job '{}' eingeplant (Parameter {}, Verzoegerung {} {})", job.annotation.jobName(),
					job.parameterName, job.annotation.delay(), job.annotation.timeUnit());
			// The job is its own trigger, so each next run time comes from its nextExecutionTime.
			taskScheduler.schedule(job, job);
		}
	}

	private void collectJobs(final Object bean) {
		// The target class is inspected so annotations on a proxied bean's own class are found;
		// doWithMethods also visits inherited methods.
		ReflectionUtils.doWithMethods(AopUtils.getTargetClass(bean), new ReflectionUtils.MethodCallback() {
			@Override
			public void doWith(Method method) {
				ScheduledExecution annotation = method.getAnnotation(ScheduledExecution.class);
				if (annotation != null) {
					jobs.add(new Job(bean, method, annotation));
				}
			}
		});
	}

	@Override
	public void destroy() {
		if (!jobs.isEmpty()) {
			taskScheduler.shutdown();
		}
	}

	/** Name des Systemparameters: Konstante des Parameter-Enums, sonst der angegebene Name */
	static String resolveParameterName(ScheduledExecution annotation) {
		// For an enum, returns the toString of the constant whose name matches. An unknown name is
		// warned about and, like any name for a non-enum class, used as given.
		Class<? extends ConfigParameter> parameterClass = annotation.periodConfigParameterClass();
		if (parameterClass.isEnum()) {
			for (ConfigParameter constant : parameterClass.getEnumConstants()) {
				if (((Enum<?>) constant).name().equals(annotation.periodConfigParameter())) {
					return constant.toString();
				}
			}
			LOGGER.warn("{} ist kein Parameter von {}", annotation.periodConfigParameter(), parameterClass.getName());
		}
		return annotation.periodConfigParameter();
	}

	/** Ein Job: Aufruf der Methode und Berechnung des naechsten Laufs */
	private final class Job implements Runnable, Trigger {

		private final Object bean;
		private final Method method;
		private final ScheduledExecution annotation;
		private final String parameterName;

		Job(Object bean, Method method, ScheduledExecution annotation) {
			this.bean = bean;
			this.method = method;
			this.annotation = annotation;
			this.parameterName = resolveParameterName(annotation);
		}

		/** Wert des Parameters: Periode (Zahl) oder Cron-Ausdruck; null, wenn nicht gesetzt */
		private String parameterValue() {
			// Read on every call, so a changed parameter takes effect without rescheduling; a
			// blank value counts as unset.
			String value = configparamCache.getSystemparameterMapString().get(parameterName);
			return value == null || value.trim().isEmpty() ? null : value.trim();
		}

		private boolean isCron(String value) {
			// A value needs a space after its first character to be tried as cron, so "15" is a
			// period; a spaced value that fails to parse falls back to period parsing.
			if (value.indexOf(' ') <= 0) {
				return false;
			}
			try {
				new CronSequenceGenerator(value);
				return true;
			} catch (IllegalArgumentException e) {
				return false;
			}
		}

		/** Periode in timeUnit, 0 wenn abgeschaltet */
		private long period(String value) {
			try {
				// Negative numbers become 0; non-numeric values are logged and also give 0, which
				// disables the job.
				return Math.max(0L, Long.parseLong(value));
			} catch (NumberFormatException e) {
				LOGGER.warn("Job '{}': Parameter {} = '{}' ist weder Zahl noch Cron-Ausdruck",
						annotation.jobName(), parameterName, value);
				return 0L;
			}
		}

		private boolean isEnabled(String value) {
			return value != null && (isCron(value) || period(value) > 0);
		}

		@Override
		public Date nextExecutionTime(TriggerContext triggerContext) {
			TimeUnit unit = annotation.timeUnit();
			Date last = triggerContext.lastCompletionTime();
			// The first base is now plus delay, so delay 1 with MINUTES gives one minute after
			// scheduling. Later the last completion is used, so a period counts from the end of a
			// run.
			Date base = last != null ? last : new Date(System.currentTimeMillis() + unit.toMillis(annotation.delay()));
			String value = parameterValue();
			if (value != null && isCron(value)) {
				return new CronSequenceGenerator(value).next(base);
			}
			// The first non-cron run happens at base even when the job is disabled; run then only
			// logs and returns.
			if (last == null) {
				return base;
			}
			long period = value != null ? period(value) : 0L;
			// Example: with period 15 in MINUTES and last completion t, the next run is t plus 15
			// minutes; a disabled value gives t plus 1 minute, so the parameter is rechecked every
			// unit.
			return new Date(last.getTime() + unit.toMillis(period > 0 ? period : DISABLED_RECHECK));
		}

		@Override
		public void run() {
			// A skipped run still completes, so the next time is derived from it.
			if (!isEnabled(parameterValue())) {
				LOGGER.debug("Job '{}' ist abgeschaltet (Parameter {})", annotation.jobName(), parameterName);
				return;
			}
			// Removed in finally because the pool threads are reused by other jobs.
			MDC.put("job", annotation.jobName());
			if (!annotation.filter().isEmpty()) {
				MDC.put("jobFilter", annotation.filter());
			}
			try {
				LOGGER.debug("Job '{}' startet", annotation.jobName());
				invoke();
			} catch (InvocationTargetException e) {
				// Logs the exception thrown by the job method itself instead of the reflection
				// wrapper; nothing is rethrown from run.
				LOGGER.error("Job '" + annotation.jobName() + "' fehlgeschlagen", e.getTargetException());
			} catch (Exception e) {
				// Covers reflection failures, for example a method with parameters, since invoke
				// passes no arguments.
				LOGGER.error("Job '" + annotation.jobName() + "' nicht ausfuehrbar", e);
			} finally {
				MDC.remove("job");
				MDC.remove("jobFilter");
			}
		}

		/**
		 * Oeffentliche Methoden laufen ueber den Proxy der Bean (Transaktionen); Methoden,
		 * die der Proxy nicht anbietet, direkt auf dem Zielobjekt.
		 */
		private void invoke() throws Exception {
			// A public method is looked up on the bean's runtime class so proxy advice applies. A
			// JDK interface proxy that lacks the method raises NoSuchMethodException and falls
			// through.
			if (Modifier.isPublic(method.getModifiers())) {
				try {
					bean.getClass().getMethod(method.getName(), method.getParameterTypes()).invoke(bean);
					return;
				} catch (NoSuchMethodException e) {
					LOGGER.trace("{} nicht am Proxy, Aufruf am Zielobjekt", method);
				}
			}
			// Non-public or unexposed methods run on the unwrapped target, bypassing the proxy's
			// advice; makeAccessible permits private methods.
			Object target = AopUtils.isAopProxy(bean) ? ((Advised) bean).getTargetSource().getTarget() : bean;
			ReflectionUtils.makeAccessible(method);
			method.invoke(target);
		}
	}
}
