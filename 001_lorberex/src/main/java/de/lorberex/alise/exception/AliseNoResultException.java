package de.lorberex.alise.exception;

/**
 * Zu einer Abfrage im ALISE-Bestand wurde nichts gefunden.
 */
public class AliseNoResultException extends AliseException {

	private static final long serialVersionUID = 1L;

	public AliseNoResultException(Throwable cause) {
		super(cause);
	}
}
