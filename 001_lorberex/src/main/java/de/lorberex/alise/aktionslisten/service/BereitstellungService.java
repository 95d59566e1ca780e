/*
 * Computes the next point in time from a cron expression and returns it as a Calendar; the
 * no-argument method reads the expression from the system parameter cache and passes it to the
 * one-argument method.
 */
package de.lorberex.alise.aktionslisten.service;

import de.lorberex.alise.config.ConfigParameterAlise;
import de.lorberex.alise.exception.AliseException;
import de.lorberex.jaws.service.ConfigparamCache;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.support.CronTrigger;
import org.springframework.scheduling.support.SimpleTriggerContext;
import org.springframework.stereotype.Service;

@Service
public class BereitstellungService implements IBereitstellungService {

	@Autowired
	private ConfigparamCache configparamCache;

	/**
	 * verwendet den Wert von {@link ConfigParameterAlise#alise_zeitpunkt_aktionslisten_bereitstellen}.
	 * 
	 * @throws AliseException
	 */
	@Override
	public Calendar getNextBereitstellungszeitpunkt() throws AliseException {
		// The value is looked up by the enum constant's name(), so a missing key and a blank value
		// both end in the exception.
		final String cronValue = configparamCache.getSystemparameterMapString().get(
				ConfigParameterAlise.alise_zeitpunkt_aktionslisten_bereitstellen.name());
		if (StringUtils.isNotBlank(cronValue)) {
			return getNextBereitstellungszeitpunkt(cronValue);
		} else {
			throw new AliseException("no cronValue found");
		}
	}

	/**
	 * Durch den cronTriggerValue wird hier der nächste Zeitpunkt ermittelt.
	 */
	@Override
	public Calendar getNextBereitstellungszeitpunkt(String cronTriggerValue) {
		// A malformed expression makes this constructor throw IllegalArgumentException, which is
		// not caught here.
		final CronTrigger cronTrigger = new CronTrigger(cronTriggerValue);
		// An empty trigger context has no previous run, so the search starts from the current
		// time.
		final Date date = cronTrigger.nextExecutionTime(new SimpleTriggerContext());
		final Calendar nextBereitstellung = Calendar.getInstance();
		nextBereitstellung.setTime(date);
		return nextBereitstellung;
	}
}
