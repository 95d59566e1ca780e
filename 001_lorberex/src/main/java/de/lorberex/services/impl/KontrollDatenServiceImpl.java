/*
 * Removes the Kontrolldaten record linked to a given Monitoring, if there is one.
 */
package de.lorberex.services.impl;

import de.lorberex.pvlight.dataaccess.dao.repository.KontrolldatenRepo;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.dataaccess.model.register.Kontrolldaten;
import de.lorberex.pvlight.share.service.KontrollDatenService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service	
public class KontrollDatenServiceImpl implements KontrollDatenService {
	
	@Autowired
	KontrolldatenRepo kontrolldatenRepo;
	
	@Override
	public void deleteKontrolldaten(Monitoring monitoring){
		Kontrolldaten kd = kontrolldatenRepo.findByMonitoring(monitoring);
		// If no record belongs to the monitoring, nothing is deleted and no error is raised, and
		// an existing record is removed by its id.
		if (kd!=null){
			Long id = kd.getId();
			
			kontrolldatenRepo.delete(id);
		}
	}

}
