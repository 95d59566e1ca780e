/*
 * Declares three parsing steps. The first builds a ParsedObjectContainer from a raw ITPBase
 * object. The other two parse reference data from a Monitoring record, in the NrwKa or the Tlv
 * variant. Each may throw PVLightException.
 */
package de.lorberex.services;

import de.lorberex.parser.ParsedObjectContainer;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.schema.ITPBase;

public interface ParserService {
	
	public ParsedObjectContainer createParsedObjectContainer(final ITPBase rawINAObject) throws PVLightException;
	
	public void parseBerAusgabeRefNrwKa (final Monitoring monitoring ) throws PVLightException;
	
	public void parseBerAusgabeRefTlv (final Monitoring monitoring) throws PVLightException;
	
}
