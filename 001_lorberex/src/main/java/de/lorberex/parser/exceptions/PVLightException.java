/*
 * Checked base exception for the parser's failures; PvParserException builds on it. The four
 * constructors pass message and cause straight through to Exception.
 */
package de.lorberex.parser.exceptions;

/**
 * Basis-Exception von PV Light (fachliche und technische Fehler).
 */
public class PVLightException extends Exception {

	private static final long serialVersionUID = 1L;

	public PVLightException() {
		super();
	}

	public PVLightException(String message) {
		super(message);
	}

	public PVLightException(Throwable cause) {
		super(cause);
	}

	public PVLightException(String message, Throwable cause) {
		super(message, cause);
	}
}
