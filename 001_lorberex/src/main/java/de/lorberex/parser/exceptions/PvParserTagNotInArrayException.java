package de.lorberex.parser.exceptions;

/**
 * Ein Tag ist keinem bekannten Datenelement zugeordnet.
 */
public class PvParserTagNotInArrayException extends PvParserException {

	private static final long serialVersionUID = 1L;

	public PvParserTagNotInArrayException(byte tag) {
		super(String.format("Unbekannter Tag 0x%02X", tag & 0xFF));
	}
}
