/*
 * Adds access to the ION transaction header on top of the common transaction view.
 */
package de.lorberex.pvlight.schema;

import vdv.ka.ion._2.IONTXHEADERType;

/**
 * Transaktion mit ION-Transaktionskopf.
 */
public interface IONTxBase extends ITPBase {

	IONTXHEADERType getTxbase();
}
