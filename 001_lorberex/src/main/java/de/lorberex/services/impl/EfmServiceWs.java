/*
 * Keeps an in-memory set of EfmDataDto records and answers whether a text equals the display text
 * of any of them. At startup every repository entity is mapped to a DTO and cached, and a second
 * entry point swaps in a caller-supplied collection.
 */
package de.lorberex.services.impl;

import de.lorberex.pvlight.dataaccess.dao.repository.IEfmDataRepository;
import de.lorberex.pvlight.dataaccess.model.Efm;
import de.lorberex.pvlight.share.dto.efm.EfmDataDto;
import de.lorberex.services.EfmService;

import java.util.Collection;
import java.util.HashSet;

import javax.annotation.PostConstruct;

import org.dozer.DozerBeanMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class EfmServiceWs implements EfmService {

	@Autowired
	private IEfmDataRepository efmDao;
	@Autowired
	private DozerBeanMapper dozerMapper;

	private Collection<EfmDataDto> efmCache = new HashSet<EfmDataDto>();

	@PostConstruct
	@Transactional
	@Override
	public void initEfmDaten() {
		// Clearing first makes a repeated call rebuild the cache rather than add to earlier
		// entries.
		this.efmCache.clear();
		for (final Efm e : this.efmDao.findAll()) {
			this.efmCache.add(this.dozerMapper.map(e, EfmDataDto.class));
		}
	}
        
        @Override
        public void initEfmDaten(Collection<EfmDataDto> efm){
            efmCache = efm;
        }

	@Override
	public boolean ticketTypExist(final String ticketTeil) {
		for (final EfmDataDto e : this.efmCache) {
			// The match is exact and case-sensitive, and an empty cache returns false.
			if (e.getDarstellungstext().equals(ticketTeil)) {
				return true;
			}
		}
		return false;
	}

}
