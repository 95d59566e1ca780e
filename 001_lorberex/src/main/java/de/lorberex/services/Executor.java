/*
 * Declares two execute overloads: one for a Callable whose type parameter is its own type, one for
 * an AsyncCallback.
 */
package de.lorberex.services;

import de.lorberex.pvlight.share.AsyncCallback;

import java.util.concurrent.Callable;

public interface Executor {

	public <T extends Callable<T>> void execute(T command);
	
	public <T> void  execute(AsyncCallback<T> asyncCallBack);

}
