package de.lorberex.alise.exception;

/**
 * Eine Abfrage im ALISE-Bestand, die eindeutig sein muss, lieferte mehr als einen Treffer.
 */
public class AliseUniqueResultException extends AliseException {

	private static final long serialVersionUID = 1L;

	public AliseUniqueResultException(String message) {
		super(message);
	}
}
