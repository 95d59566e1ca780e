/*
 * Contract that returns the group authorizations as CSV bytes.
 */
package de.lorberex.alise.terminalgruppen.csv.service;

import de.lorberex.alise.exception.AliseException;

/**
 * Exportiert die Terminalgruppen-Berechtigungen als CSV.
 */
public interface ITerminalgruppenBerechtigungExport {

	byte[] terminalgruppeBerechtigungExport() throws AliseException;
}
