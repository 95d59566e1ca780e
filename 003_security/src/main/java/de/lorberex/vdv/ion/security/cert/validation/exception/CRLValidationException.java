/*
 * Checked exception raised when CRL-based validation fails, including loader failures wrapped as
 * its cause; all four constructors pass message and cause straight to IONException.
 */
package de.lorberex.vdv.ion.security.cert.validation.exception;

import de.lorberex.vdv.ion.security.exception.IONException;

public class CRLValidationException extends IONException {
  
	private static final long serialVersionUID = 4097580662016967668L;
	public CRLValidationException() { }
  public CRLValidationException(String message, Throwable cause) { super(message, cause); }
  public CRLValidationException(String message) { super(message); }
  public CRLValidationException(Throwable cause) { super(cause); }
  
}
