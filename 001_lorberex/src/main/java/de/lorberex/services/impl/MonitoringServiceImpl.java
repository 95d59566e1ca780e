/*
 * Passes updates, inserts and id lookups of Monitoring entities to MonitoringDao, logging each
 * call at trace level.
 */
package de.lorberex.services.impl;

import de.lorberex.pvlight.dataaccess.dao.MonitoringDao;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.services.MonitoringService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MonitoringServiceImpl implements MonitoringService {
  private static final Logger LOGGER = LoggerFactory.getLogger(MonitoringServiceImpl.class);

  @Autowired private MonitoringDao monitoringDAO;

  /**
   * Only this method declares a transaction here, and the caller gets back the object returned by
   * merge.
   */
  @Override
  @Transactional
  public Monitoring updateMonitoring(final Monitoring monitoring) {
    LOGGER.trace("updateMonitoring");
    return monitoringDAO.merge(monitoring);
  }
  
  @Override
  public void insertMonitoring(final Monitoring monitoring) {
    LOGGER.trace("insertMonitoring");
    monitoringDAO.persist(monitoring);
  }
  
  @Override
  public Monitoring getById(final Long id) {
    LOGGER.trace("getById");
    return monitoringDAO.findById(id);
  }
}
