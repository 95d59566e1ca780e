package de.lorberex.parser.util;

/**
 * Hilfsmethoden fuer Binaerdaten.
 */
public final class Tools {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	private Tools() {
	}

	/** Hex-Darstellung (zwei Grossbuchstaben je Byte, ohne Trenner) */
	public static String byteArray2HexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
		}
		return sb.toString();
	}

	/** wie byteArray2HexString */
	public static String bytes2HexString(byte[] bytes) {
		return byteArray2HexString(bytes);
	}
}
