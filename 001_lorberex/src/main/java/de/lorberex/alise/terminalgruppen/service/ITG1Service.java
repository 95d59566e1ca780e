package de.lorberex.alise.terminalgruppen.service;

import de.lorberex.alise.exception.AliseException;
import de.lorberex.parser.exceptions.PVLightException;

/**
 * Hält die Berechtigungen der Terminalgruppe 1 (alle Terminals des PV) mit der KOSE-Konfiguration im Einklang: jede
 * Organisation, die ein Produkt des PV zur Zeit akzeptiert, ist AKVP der Produktzuordnung dieses Produkts in TG 1.
 */
public interface ITG1Service {

	/** Gleicht die Produktzuordnungen von TG 1 zum Produkt ab, nachdem seine Akzeptanz beendet wurde. */
	void anpassungTG1KonfigurationProduktEntfernen(Long produktNummer) throws AliseException;

	/** Gleicht die Berechtigungen der akzeptierenden Organisation in TG 1 ab. */
	void anpassungTG1KonfigurationByOrgAkzeptant(int orgId) throws AliseException;

	/** Gleicht alle Berechtigungen von TG 1 ab. */
	void synchronisiereTG1Konfiguration() throws PVLightException;
}
