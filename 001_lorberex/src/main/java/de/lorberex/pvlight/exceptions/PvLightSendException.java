/*
 * Wraps the cause under its own message, so callers can catch it as a PVLightException.
 */
package de.lorberex.pvlight.exceptions;

import de.lorberex.parser.exceptions.PVLightException;

/**
 * Ein Webservice-Client kann nicht initialisiert werden.
 */
public class PvLightSendException extends PVLightException {

	private static final long serialVersionUID = 1L;

	public PvLightSendException(String message, Exception cause) {
		super(message, cause);
	}
}
