/*
 * Checked exception that callers must catch or declare; each constructor passes its message and/or
 * cause straight to Exception.
 */
package de.lorberex.vdv.ion.security.exception;

public class IONException extends Exception {

	private static final long serialVersionUID = -8047706910214695563L;

	public IONException() {
	}

	public IONException(String message, Throwable cause) {
		super(message, cause);
	}

	public IONException(String message) {
		super(message);
	}

	public IONException(Throwable cause) {
		super(cause);
	}

}
