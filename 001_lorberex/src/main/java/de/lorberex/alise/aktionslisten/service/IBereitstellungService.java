package de.lorberex.alise.aktionslisten.service;

import de.lorberex.alise.exception.AliseException;

import java.util.Calendar;

public interface IBereitstellungService {

	Calendar getNextBereitstellungszeitpunkt() throws AliseException;

	/**
	 * @param cronTriggerValue
	 *            grundlegender Cron-Trigger
	 * @return abgeleiteter Zeitpunkt/Tag der Bereitstellung
	 */
	Calendar getNextBereitstellungszeitpunkt(String cronTriggerValue);

}
