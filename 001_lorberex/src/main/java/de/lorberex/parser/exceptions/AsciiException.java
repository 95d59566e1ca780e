package de.lorberex.parser.exceptions;

/**
 * Ein Textfeld enthaelt ein Steuerzeichen (ASCII-Code zwischen 0 und 31).
 */
public class AsciiException extends PvParserException {

	private static final long serialVersionUID = 1L;

	public AsciiException(String message) {
		super(message);
	}
}
