package de.lorberex.pvlight.exceptions;

import de.lorberex.parser.exceptions.PVLightException;

/**
 * Hinweis, auf den der Aufrufer mit einem anderen Ablauf reagieren kann.
 */
public class PVLightWarning extends PVLightException {

	private static final long serialVersionUID = 1L;

	public PVLightWarning(String message) {
		super(message);
	}
}
