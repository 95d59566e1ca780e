package de.lorberex.parser.exceptions;

/**
 * Die angegebene Laenge eines Datenelements ist groesser als die vorhandenen Daten.
 */
public class PvParserLengthException extends PvParserException {

	private static final long serialVersionUID = 1L;

	public PvParserLengthException(byte declaredLength, byte availableLength) {
		super("Laenge " + (declaredLength & 0xFF) + " angegeben, vorhanden " + (availableLength & 0xFF) + " Bytes");
	}
}
