package de.lorberex.pvlight.schema;

/**
 * Daten einer Sperrliste der KOSE.
 */
public interface Sperrliste {

	byte[] getDaten();

	long getZyklusNummer();

	long getZyklusNummerVon();

	long getZyklusNummerBis();
}
