package de.lorberex.pvlight.schema;

/**
 * Anhang einer Sperrlisten-Antwort der KOSE.
 */
public interface TxSLAttachment {
}
