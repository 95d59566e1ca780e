package de.lorberex.pvlight.schema;

/**
 * Sperrlisten-Antwort der KOSE.
 */
public interface TxSLRespType {

	Sperrliste getSperrliste();
}
