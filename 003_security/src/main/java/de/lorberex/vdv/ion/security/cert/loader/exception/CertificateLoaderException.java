/*
 * Exception type for certificate loaders, built on LoaderException; each constructor hands message
 * and cause unchanged to the superclass, and KeystoreCertificateLoader wraps its store and lookup
 * failures in it.
 */
package de.lorberex.vdv.ion.security.cert.loader.exception;

import de.lorberex.vdv.ion.security.cert.loader.LoaderException;

public class CertificateLoaderException extends LoaderException {

	private static final long serialVersionUID = 6427138850917213384L;

	public CertificateLoaderException(String message, Throwable cause) {
		super(message, cause);
	}

	public CertificateLoaderException(String message) {
		super(message);
	}

	public CertificateLoaderException(Throwable cause) {
		super(cause);
	}

}
