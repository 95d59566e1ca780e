/*
 * Loader failure exception built on IONException, created from a message, a cause, or both.
 */
package de.lorberex.vdv.ion.security.cert.loader;

import de.lorberex.vdv.ion.security.exception.IONException;

public class LoaderException extends IONException {

	private static final long serialVersionUID = -2203361554163432781L;

	public LoaderException(String message, Throwable cause) {
		super(message, cause);
	}

	public LoaderException(String message) {
		super(message);
	}

	public LoaderException(Throwable cause) {
		super(cause);
	}

}
