/*
 * Error of the blocking system, carrying only a message that is passed on to PVLightException,
 * with no cause.
 */
package de.lorberex.pvlight.exceptions.sperrwesen;

import de.lorberex.parser.exceptions.PVLightException;

/**
 * Fehler im Sperrwesen (KOSE).
 */
public class SperrwesenException extends PVLightException {

	private static final long serialVersionUID = 1L;

	public SperrwesenException(String message) {
		super(message);
	}
}
