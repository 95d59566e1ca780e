/*
 * Declares a check that an EFMProduktIDType exists for a given organisation ID.
 */
package de.lorberex.services;

import vdv.ka.ion._2.EFMProduktIDType;

public interface ProduktdatenService {
	
	public boolean produktExist(EFMProduktIDType efmProduktId, Integer orgId);
}
