package de.lorberex.services;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.Monitoring;

/**
 * Dieses Interface bietet Dienste für das
 * Transaktionsregister.
 * 
 *
 */
public interface TransaktionsregisterService {
	
	/**
	 * Diese Methode verarbeitet den Transaktionseintrag
	 * auf dasregister und hat als Ziel, doppelte Ausloesungen 
	 * von Duplicate Detection Mechanismus zu erkennen.
	 * 
	 * @param transaktionDaten	Die Transaktionsdaten
	 * @throws PVLightException	Falls doppelte registrierungen vorkommen
	 * 											oder vom anderen Fehlern.
	 */
	void registerTransaktion(final Monitoring transaktionDaten) throws PVLightException;
	
	
	/**
	 * Diese Methode deregistiert einen Transaktioneintrag im Trasnaktionsregister
	 * 
	 * @param transaktionDaten
	 */
	
	void unregisterTransaktion(final Monitoring transaktionDaten);
}
