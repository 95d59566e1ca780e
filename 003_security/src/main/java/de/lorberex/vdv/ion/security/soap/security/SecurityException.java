/*
 * Subclass of IONException that, unlike the other exception types here, has no constructor taking
 * only a message, so each instance carries a cause. Inside this package its simple name hides
 * java.lang.SecurityException.
 */
package de.lorberex.vdv.ion.security.soap.security;

import de.lorberex.vdv.ion.security.exception.IONException;

/**
 * Fehler beim Erstellen der Security-Konfiguration einer SOAP-Nachricht.
 *
 * @see SecurityConfigFactory
 */
public class SecurityException extends IONException {

	private static final long serialVersionUID = 2616356178260514783L;

	public SecurityException(String message, Throwable cause) {
		super(message, cause);
	}

	public SecurityException(Throwable cause) {
		super(cause);
	}

}
