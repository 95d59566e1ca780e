/*
 * Combined CSV export of groups, their authorizations and product assignments, each returned as a
 * byte array.
 */
package de.lorberex.alise.terminalgruppen.csv.service;

import de.lorberex.alise.exception.AliseException;

/**
 * CSV-Export der Terminalgruppen, ihrer Berechtigungen und Produktzuordnungen.
 */
public interface ITerminalgruppenCSVExport {

	byte[] exportTerminalgruppen() throws AliseException;

	byte[] exportTerminalgruppeBerechtigungen() throws AliseException;

	byte[] exportTerminalgruppeProduktzuordnungen() throws AliseException;
}
