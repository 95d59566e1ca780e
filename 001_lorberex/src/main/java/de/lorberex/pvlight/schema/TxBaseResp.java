package de.lorberex.pvlight.schema;

import vdv.ka.ion._2.TXBASEType;

/**
 * Sperrlisten-Transaktion, die aus der Antwort der KOSE gebildet wird.
 */
public interface TxBaseResp extends ITPBase {

	TXBASEType getTxBaseVonTXResp();

	void setTxBaseVonTXResp(TXBASEType txBase);

	void setSperrliste(Sperrliste sperrliste);
}
