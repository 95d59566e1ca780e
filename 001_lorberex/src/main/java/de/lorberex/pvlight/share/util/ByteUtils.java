/*
 * Reads binary fields as unsigned big-endian numbers.
 */
package de.lorberex.pvlight.share.util;

/**
 * Hilfsmethoden fuer binaere Daten.
 */
public final class ByteUtils {

	private ByteUtils() {
	}

	/**
	 * Vorzeichenlose Big-Endian-Zahl aus length Bytes ab offset (length 1..8).
	 */
	public static long getLongFromByte(byte[] data, int offset, int length) {
		// The range is checked first so that a bad request fails with its bounds in the message;
		// more than 8 bytes would not fit in a long.
		if (length < 1 || length > 8 || offset < 0 || offset + length > data.length) {
			throw new IllegalArgumentException("Bereich [" + offset + ", " + (offset + length)
					+ ") liegt nicht in " + data.length + " Bytes");
		}
		long value = 0;
		for (int i = offset; i < offset + length; i++) {
			// Example: bytes 0x01 0xFF with length 2 give (1 << 8) | 255 = 511; the 0xFF mask
			// stops 0xFF from turning into -1.
			value = (value << 8) | (data[i] & 0xFF);
		}
		return value;
	}
}
