package de.lorberex.pvlight.exceptions;

/**
 * Gepackte Daten (Anhang einer Liste) koennen nicht entpackt werden.
 */
public class ExtractException extends Exception {

	private static final long serialVersionUID = 1L;

	public ExtractException(String message, Throwable cause) {
		super(message, cause);
	}
}
