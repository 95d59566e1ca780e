/*
 * Unchecked security error for the ION layer, because SecurityException is a RuntimeException. Its
 * constructors only pass message and cause to the superclass.
 */
package de.lorberex.vdv.ion.security.soap.security.ion;

public class IONSecurityException extends SecurityException {

	private static final long serialVersionUID = -1348375359250123944L;
	
	/**
	 * Standard Kontruktor
	 */
	public IONSecurityException() {
		super();
	}

	public IONSecurityException(String message, Throwable cause) {
		super(message, cause);
	}

	public IONSecurityException(String message) {
		super(message);
	}

	public IONSecurityException(Throwable cause) {
		super(cause);
	}

}
