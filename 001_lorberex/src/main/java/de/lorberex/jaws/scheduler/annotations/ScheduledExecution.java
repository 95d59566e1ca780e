package de.lorberex.jaws.scheduler.annotations;

import de.lorberex.jaws.config.ConfigParameterPVLight;
import de.lorberex.jaws.service.ConfigParameter;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.TimeUnit;

/**
 * Zeitgesteuerter Job: die Methode (ohne Parameter) einer Singleton-Bean wird periodisch
 * ausgefuehrt. Die Periode ist der Wert des Systemparameters periodConfigParameter in
 * timeUnit (ein Wert <= 0 oder ein fehlender Parameter schaltet den Job ab) oder ein
 * Cron-Ausdruck; der erste Lauf erfolgt delay (in timeUnit) nach dem Start.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ScheduledExecution {

	/** Name des Jobs (Protokoll) */
	String jobName();

	/** Verzoegerung des ersten Laufs in timeUnit */
	long delay() default 1L;

	/** Name des Systemparameters mit der Periode */
	String periodConfigParameter();

	/** Parameter-Enum, zu dem periodConfigParameter gehoert */
	Class<? extends ConfigParameter> periodConfigParameterClass() default ConfigParameterPVLight.class;

	TimeUnit timeUnit() default TimeUnit.MINUTES;

	/** Protokoll-Kategorie des Jobs (MDC-Eintrag "jobFilter" waehrend des Laufs) */
	String filter() default "";
}
