/*
 * Answers whether a product exists for a product ID and medium type by asking the DAO. A null
 * result or one of three lookup exceptions counts as absent.
 */
package de.lorberex.services.impl;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.ProduktdatenDao;
import de.lorberex.services.ProduktdatenService;

import javax.persistence.NoResultException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import vdv.ka.ion._2.EFMProduktIDType;

/**
 * ProduktdatenService
 */
@Service
public class ProduktdatenServiceImpl implements ProduktdatenService {

	private static final Logger LOGGER = LoggerFactory.getLogger(ProduktdatenServiceImpl.class);

	@Autowired
	private ProduktdatenDao produktdatenDao;

	@Override
	@Transactional
	public boolean produktExist(EFMProduktIDType produktId, Integer medienart) {
		
		try {
			// Any non-null result counts as existing; the row's contents are not inspected.
			return produktdatenDao.findByEFMProduktID(produktId, medienart) != null;
		} catch (PVLightException | EmptyResultDataAccessException | NoResultException e) {
			LOGGER.trace("Es gibt keine Daten zur ProduktID in der Datenbank");
			return false;
		}

	}

}
