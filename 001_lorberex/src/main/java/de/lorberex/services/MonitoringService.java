/*
 * Declares storing, updating and reading Monitoring records by ID; updateMonitoring returns a
 * Monitoring.
 */
package de.lorberex.services;

import de.lorberex.pvlight.dataaccess.model.Monitoring;

public interface MonitoringService {	
	
	Monitoring updateMonitoring(Monitoring monitoring);
	
	void insertMonitoring(Monitoring m);
	
	Monitoring getById(Long monitoringId);	
}
