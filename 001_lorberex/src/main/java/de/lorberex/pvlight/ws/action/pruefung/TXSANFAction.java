/*
 * Gives subclass actions typed access to the transaction held by the monitoring object for two
 * transaction types, TXSANFSYMK and TXSANFASYMK. Each getter reads the transaction from
 * monitoring, asks isTxVonTyp whether it has the expected type, and throws IllegalStateException
 * naming the actual class when it does not. Only then does it cast.
 */
package de.lorberex.pvlight.ws.action.pruefung;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.schema.ITPBase;
import de.lorberex.pvlight.schema.TxTyp;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Aktion;

import vdv.ka.ion._2.TXSANFASYMKType;
import vdv.ka.ion._2.TXSANFSYMKType;

@Aktion
public abstract class TXSANFAction extends Action {

	protected TXSANFSYMKType getTXSANFSYMKType()
			throws PVLightException {
		ITPBase txBase = this.monitoring.getTxBase();
		// The type check comes before the cast, so a mismatch ends in IllegalStateException with a
		// readable message instead of a ClassCastException.
		if (!this.monitoring.isTxVonTyp(new TxTyp[] { TxTyp.TXSANFSYMK }))
			throw new IllegalStateException("Die " + txBase.getClass().getSimpleName()
 + "-Transaktion ist nicht von der "
					+ TxTyp.TXSANFSYMK + "-Type");
		TXSANFSYMKType txsanfsymkType = (TXSANFSYMKType) txBase;
		return txsanfsymkType;
	}

	protected TXSANFASYMKType getTXSANFASYMKType()
			throws PVLightException {
		ITPBase txBase = this.monitoring.getTxBase();
		// Same guard as the symmetric getter, but it expects TXSANFASYMK.
		if (!this.monitoring.isTxVonTyp(new TxTyp[] { TxTyp.TXSANFASYMK }))
			throw new IllegalStateException("Die " + txBase.getClass().getSimpleName()
					+ "-Transaktion ist nicht von der "
					+ TxTyp.TXSANFASYMK.toString() + "-Type");
		TXSANFASYMKType txsanfsymkType = (TXSANFASYMKType) txBase;
		return txsanfsymkType;
	}
}
