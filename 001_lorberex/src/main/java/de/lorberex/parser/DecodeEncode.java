package de.lorberex.parser;

import de.lorberex.parser.exceptions.PvParserException;

/**
 * Decoder eines binaeren VDV-KA-Datenelements. Jedes Element ist Tag (1 Byte), Laenge L
 * (1 Byte, vorzeichenlos) und Inhalt (L Bytes); Zahlen sind vorzeichenlos Big-Endian.
 * Die Decoder ganzer Bloecke und des berechtigungTarifbereichs erwarten ihr Tag an offset;
 * die Decoder einzelner Datenelemente (z.B. StatusAenderungBerechtigung) suchen ihr Tag in
 * der Folge von Elementen ab offset (also ab 2 im Inhalt eines Blocks).
 */
public interface DecodeEncode {

	Object decodeFromArray(byte[] data, int offset) throws PvParserException;
}
