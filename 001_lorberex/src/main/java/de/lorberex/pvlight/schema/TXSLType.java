package de.lorberex.pvlight.schema;

/**
 * Transaktion, die eine Sperrliste enthaelt.
 */
public interface TXSLType {

	Sperrliste getSperrliste();
}
