package de.lorberex.parser.exceptions;

/**
 * Fehler eines Imports; die Meldung traegt das bis dahin erstellte Protokoll.
 */
public class PvProtocolException extends Exception {

	private static final long serialVersionUID = 1L;

	public PvProtocolException(String message, Throwable cause) {
		super(message, cause);
	}

	public PvProtocolException(StringBuilder protocol, Throwable cause) {
		super(protocol.toString(), cause);
	}
}
