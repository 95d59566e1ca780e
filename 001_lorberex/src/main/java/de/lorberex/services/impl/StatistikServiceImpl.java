/*
 * Copies one day of statistics from the monitoring store into the statistics store. The target is
 * the day before the current date. If the statistics store already holds rows for that date,
 * nothing is copied. Otherwise the monitoring DAO's rows are persisted. Repeated calls on one day
 * therefore store that day's data only once, within a single transaction.
 */
package de.lorberex.services.impl;

import de.lorberex.pvlight.dataaccess.dao.MonitoringDao;
import de.lorberex.pvlight.dataaccess.dao.StatistikDao;
import de.lorberex.pvlight.dataaccess.model.statistik.Statistik;
import de.lorberex.services.StatistikService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class StatistikServiceImpl implements StatistikService {

    private static Logger logger = LoggerFactory.getLogger(StatistikServiceImpl.class);

    @Autowired
    private MonitoringDao monitoringDbDAO;

    @Autowired
    private StatistikDao statistikOrganisationDao;

    @Override
    @Transactional
    public void createDataForPreviousDay() {
    	// SimpleDateFormat is used only for log messages and is created per call because instances
    	// are not thread-safe.
    	SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");

        Calendar cal = Calendar.getInstance();
        // Calendar.add rolls across month and year ends, so on 1 March this yields the last day of
        // February; the time of day is kept.
        cal.add(Calendar.DATE, -1);
        Date previousDay = cal.getTime();

		String formattedDate = sdf.format(previousDay);
		logger.debug("testing if statisical data for day {} is already present", formattedDate);

		List<Statistik> list = statistikOrganisationDao.findByDate(previousDay);
        // Any existing row for the date counts as already gathered, so a partial earlier import is
        // not completed here.
        if (list.size() > 0) {
    		logger.debug("statisical data for day {} is already present", formattedDate);
        } else {
    		logger.info("gathering statistical data for day: {}", formattedDate);
        	List<Statistik> statistiks = monitoringDbDAO.findStatistik(previousDay);
        	statistikOrganisationDao.persistStatistik(statistiks);
        }
    }
}
