/*
 * Alias error exception built on IONException, carrying only a message.
 */
package de.lorberex.vdv.ion.security.cert.alias;

import de.lorberex.vdv.ion.security.exception.IONException;

public class AliasException extends IONException {

	private static final long serialVersionUID = 3785106240981243560L;

	public AliasException(String message) {
		super(message);
	}

}
