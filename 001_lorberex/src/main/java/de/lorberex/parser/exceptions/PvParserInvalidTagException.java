package de.lorberex.parser.exceptions;

/**
 * Das Datenelement beginnt nicht mit dem erwarteten Tag.
 */
public class PvParserInvalidTagException extends PvParserException {

	private static final long serialVersionUID = 1L;

	public PvParserInvalidTagException(byte expectedTag, byte foundTag) {
		super(String.format("Tag 0x%02X erwartet, gefunden 0x%02X", expectedTag & 0xFF, foundTag & 0xFF));
	}
}
