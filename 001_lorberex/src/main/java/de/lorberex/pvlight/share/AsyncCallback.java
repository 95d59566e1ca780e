/*
 * Runnable template that sends any Exception from init or execute to onFailure, with logging, and
 * otherwise passes the result of execute to onSuccess.
 */
package de.lorberex.pvlight.share;

import de.lorberex.parser.exceptions.PVLightException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Ablauf einer (meist asynchronen) Verarbeitung: init(), execute(), dann onSuccess()
 * mit dem Ergebnis oder onFailure() mit dem Fehler.
 */
public abstract class AsyncCallback<T> implements Runnable {

	private static final Logger LOGGER = LoggerFactory.getLogger(AsyncCallback.class);

	public abstract void init() throws PVLightException;

	public abstract T execute() throws Exception;

	public abstract void onSuccess(T result);

	public abstract void onFailure(PVLightException e);

	@Override
	public void run() {
		T result;
		try {
			init();
			result = execute();
		} catch (PVLightException e) {
			LOGGER.error("Fehler in " + getClass().getSimpleName(), e);
			onFailure(e);
			return;
		} catch (Exception e) {
			LOGGER.error("Fehler in " + getClass().getSimpleName(), e);
			// Other exceptions, checked or unchecked, are wrapped so that onFailure has a single
			// parameter type.
			onFailure(new PVLightException(e));
			return;
		}
		// This call is outside the try, so an exception thrown in onSuccess leaves run() instead
		// of reaching onFailure.
		onSuccess(result);
	}
}
