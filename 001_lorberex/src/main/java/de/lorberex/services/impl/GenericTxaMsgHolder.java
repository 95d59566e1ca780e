/*
 * Mutable holder for one exception of type M, null until set.
 */
package de.lorberex.services.impl;

public class GenericTxaMsgHolder<M extends Exception> {

	private M txaMsg = null;

	public M getTxaMsg() {
		return txaMsg;
	}

	public void setTxaMsg(M txaMsg) {
		this.txaMsg = txaMsg;
	}

}
