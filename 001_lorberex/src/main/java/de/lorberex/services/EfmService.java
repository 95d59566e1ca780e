/*
 * Declares loading EFM data, either without arguments or from a given collection, plus a check
 * that a ticket type exists.
 */
package de.lorberex.services;

import de.lorberex.pvlight.share.dto.efm.EfmDataDto;

import java.util.Collection;

public interface EfmService {
	void initEfmDaten();
	
	void initEfmDaten(Collection<EfmDataDto> efmDataDtoList);

	boolean ticketTypExist(String ticketTyp);	
}
