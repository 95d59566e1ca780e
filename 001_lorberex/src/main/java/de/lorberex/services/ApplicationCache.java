/*
 * Declares a key-value cache whose contents are filled by initialize and emptied by reset, both of
 * which may throw IONException.
 */
package de.lorberex.services;

import de.lorberex.vdv.ion.security.exception.IONException;

public interface ApplicationCache {

	/**
	 * initialize cache
	 */
	public void initialize() throws IONException ;
	
	/**
	 * clear cache
	 */
	public void reset() throws IONException;

	
	public Object get(String key);
	
	/**
	 * Typed lookup: the caller names the expected class instead of casting the Object result.
	 */
	public <T> T get(String key, Class<T> clazz);

	public void put(String cacheKeyObject, Object cacheObject); 
}
