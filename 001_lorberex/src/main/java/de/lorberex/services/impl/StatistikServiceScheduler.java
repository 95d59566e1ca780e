/*
 * Schedules the creation of statistics for the previous day by handing each run to
 * StatistikService.
 */
package de.lorberex.services.impl;

import de.lorberex.jaws.config.ConfigParameterPVLight;
import de.lorberex.jaws.scheduler.annotations.ScheduledExecution;
import de.lorberex.services.StatistikService;

import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class StatistikServiceScheduler {
    @Autowired
    private StatistikService statistikService;

    /**
     * Delay and period are both in minutes. The period is not fixed but read from the
     * sys_zeit_statistik parameter of ConfigParameterPVLight.
     */
    @ScheduledExecution(jobName = "Statistik für vorherigen Tag erzeugen", delay = 1L, periodConfigParameter = "sys_zeit_statistik", periodConfigParameterClass = ConfigParameterPVLight.class, timeUnit = TimeUnit.MINUTES)
   public void createDataForPreviousDay() {
        statistikService.createDataForPreviousDay();
    }
}
