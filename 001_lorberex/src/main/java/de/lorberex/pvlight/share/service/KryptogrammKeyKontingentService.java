package de.lorberex.pvlight.share.service;

import de.lorberex.pvlight.dataaccess.dao.repository.IKryptogrammKeyKontingentRepository;
import de.lorberex.pvlight.dataaccess.model.KryptogrammKeyKontingent;
import de.lorberex.pvlight.exceptions.NotEnoughKontingentException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Verbucht freigegebene SAM-Nutzungslimits gegen das Kontingent eines Kryptogramm-Schluessels.
 */
@Service("KryptogrammKeyKontingentService")
public class KryptogrammKeyKontingentService {

	private static final Logger LOGGER = LoggerFactory.getLogger(KryptogrammKeyKontingentService.class);

	/** Meldung/Fehlercode: Kontingent nicht ausreichend */
	static final int KONTINGENT_NICHT_AUSREICHEND = 1051;

	@Autowired
	private IKryptogrammKeyKontingentRepository kryptogrammKeyKontingentRepository;

	/**
	 * Vermindert das Kontingent um das neue Nutzungslimit und speichert es.
	 * Reicht es nicht aus, wird der Rest freigegeben (SAMKeyFreigeben): das Kontingent wird 0 und die Exception nennt den Rest.
	 */
	@Transactional
	public KryptogrammKeyKontingent decreaseKontingent(KryptogrammKeyKontingent kontingent,
			long samNutzungsLimitNeu) throws NotEnoughKontingentException {
		long rest = kontingent.getKontingent();
		if (rest < samNutzungsLimitNeu) {
			kontingent.setKontingent(0);
			throw new NotEnoughKontingentException("Kontingent nicht ausreichend: angefordert " + samNutzungsLimitNeu
					+ ", vorhanden " + rest, KONTINGENT_NICHT_AUSREICHEND, rest, kryptogrammKeyKontingentRepository.save(kontingent));
		}
		kontingent.setKontingent((int) (rest - samNutzungsLimitNeu));
		LOGGER.debug("Kontingent {} vermindert um {} auf {}", kontingent.getId(), samNutzungsLimitNeu,
				kontingent.getKontingent());
		return kryptogrammKeyKontingentRepository.save(kontingent);
	}
}
