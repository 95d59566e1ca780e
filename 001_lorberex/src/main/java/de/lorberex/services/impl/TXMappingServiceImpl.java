/*
 * Looks up a TXMapping by name and role through the DAO and returns the DAO's result unchanged.
 */
package de.lorberex.services.impl;

import de.lorberex.pvlight.dataaccess.dao.TXMappingDao;
import de.lorberex.pvlight.dataaccess.model.TXMapping;
import de.lorberex.services.TXMappingService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TXMappingServiceImpl implements TXMappingService {

	@Autowired
	TXMappingDao txMappingDao;

	@Override
	public TXMapping findTxByNameRolle(String name, Integer rolle) {
	    // No validation or defaulting happens here.
	    TXMapping findByNameRolle = txMappingDao.findByNameRolle(name, rolle);
        return findByNameRolle;
	}

}
