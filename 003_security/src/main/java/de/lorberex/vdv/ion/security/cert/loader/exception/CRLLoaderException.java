/*
 * Loader failure specific to revocation lists; all three constructors pass message and cause
 * straight on to LoaderException.
 */
package de.lorberex.vdv.ion.security.cert.loader.exception;

import de.lorberex.vdv.ion.security.cert.loader.LoaderException;

public class CRLLoaderException extends LoaderException {

	private static final long serialVersionUID = -1530913462770351276L;

	public CRLLoaderException(String message, Throwable cause) {
		super(message, cause);
	}

	public CRLLoaderException(String message) {
		super(message);
	}

	public CRLLoaderException(Throwable cause) {
		super(cause);
	}

}
