package de.lorberex.services;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.dataaccess.model.register.BerechtigungRegistriert;

/**
 * Dieses Interface bietet ALISE-spezifische Dienste
 * für das Berechtigungsregister  an.
 *
 */
public interface AliseBerechtigungregisterService {
	
	/**
	 * Diese matheode bearbeitet die TXAUBER-Transaktionen mit
	 * dem dienst ALISE-Benachrichtigung auflosen und mit dem
	 * data-set ACT: aktivieren(Regsitrieren), UPD: updaten(Sperren), DAC: deaktivieren(deregistrieren).
	 * @param transaction Die Transaktion-Monitoring
	 * @return das Berechtigungregisterobjekt
	 * @throws PVLightException im Fall vom Fehler
	 */
	BerechtigungRegistriert processTXAUBER(Monitoring transaction) throws PVLightException;
}
