/*
 * Exception for failed certificate validation, built on IONException; its constructors hand
 * message and cause unchanged to the superclass, so callers that catch IONException also receive
 * it.
 */
package de.lorberex.vdv.ion.security.cert.validation.exception;

import de.lorberex.vdv.ion.security.exception.IONException;

public class CertificateValidationException extends IONException {

	private static final long serialVersionUID = -5398130671938164045L;

	public CertificateValidationException(String message, Throwable cause) {
		super(message, cause);
	}

	public CertificateValidationException(String message) {
		super(message);
	}

	public CertificateValidationException(Throwable cause) {
		super(cause);
	}

}
