/*
 * Declares four SAM operations. registerTransaktion takes a Monitoring transaction.
 * samSperrungAnfordern and samSperraufhebungAnfordern are keyed by berkid, SAM organisation ID and
 * samSperrId. samSperrStatusUpdate takes an int status and signals failure with PruefungException.
 */
package de.lorberex.services;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.exceptions.PruefungException;

public interface SamRegisterService {
	
	public void registerTransaktion(final Monitoring transaction ) throws PVLightException, Exception;
	
	public void samSperrungAnfordern(long berkid,  Integer samOrgId, long samSperrId) throws PVLightException;
	
	public void samSperraufhebungAnfordern(long berkid,  Integer samOrgId, long samSperrId) throws PVLightException;
	
	public void samSperrStatusUpdate(int sperrStatus, Monitoring monitoring, long samSperrId) throws PruefungException;
}
