package de.lorberex.pvlight.exceptions;

import de.lorberex.parser.exceptions.PVLightException;

import java.lang.reflect.InvocationTargetException;

/**
 * Fehler beim Aufruf einer Port-Methode eines Webservice-Clients; Ursache ist die InvocationTargetException.
 */
public class PvLightInvocationTargetException extends PVLightException {

	private static final long serialVersionUID = 1L;

	public PvLightInvocationTargetException(InvocationTargetException cause) {
		super(cause.getTargetException() != null ? cause.getTargetException().getMessage() : cause.getMessage(), cause);
	}
}
