package de.lorberex.services;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.dataaccess.model.register.BerechtigungRegistriert;

import java.util.Calendar;
import java.util.List;

import vdv.ka.ion._2.BerechtigungIDType;

/**
 * Dieses Interface bietet Dienste für das
 * Berechtigungsregister an.
 * 
 *
 */
public interface BerechtigungsregisterService {

	
	/**
	 * Diese Methode verarbeitet transaction als synchron predecessor und
	 * synchron successor, abhängig von entsprechender blatt. Danch wird die Transaktion im 
	 * Berechtigungsregister gespeichert
	 * 
	 * @param transaction	
	 */
	void processTransaktion ( Monitoring transaction ) throws PVLightException;
		
	/**
	 * Diese Methode verarbeitet transaction in einem synchron successor-Dataflow in Abhkangigkeit von der Transaktionenblatt-Position
	 * @param transaction
	 * @return list of BerechtigungenRegistriert
	 * @throws PVLightException
	 */
	List<BerechtigungRegistriert> findGueltigeBerechtigung (Monitoring transaction) throws PVLightException;
	
	/**
	 * führt Suche in Berechtigungsregister ab fahrtdatum + offsetTageFahrtdatumMin Tage
	 * offsetTageFahrtdatumMin bei Aufruf muss gesetzt werden auf 0 wenn greater than oder equal und 1 wenn exakt
	 * 
	 * @param berechtigungId
	 * @param fahrtdatum
	 * @param offsetTageFahrtdatumMin
	 */
	boolean existSychronPredecessor(BerechtigungIDType berechtigungId, Calendar fahrtdatum, int offsetTageFahrtdatumMin) ;
}
