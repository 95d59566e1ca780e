package de.lorberex.pvlight.share;

import de.lorberex.parser.exceptions.PVLightException;

/**
 * Rueckmeldung an den Aufrufer nach dem Versand einer Transaktion.
 */
public interface SimpleAsyncCallBack<T> {

	void onSuccess(T result);

	/**
	 * Receives the PVLightException when sending the transaction fails.
	 */
	void onFailure(PVLightException e);
}
