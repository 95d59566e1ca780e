/*
 * Keeps application values in a plain HashMap keyed by property name; initialize and reset both
 * just empty it. The typed get returns null when the key is absent or when the stored value is not
 * of the requested type.
 */
package de.lorberex.services.impl;

import de.lorberex.services.ApplicationCache;
import de.lorberex.vdv.ion.security.exception.IONException;

import java.util.HashMap;
import java.util.Map;

public class ApplicationMemCache implements ApplicationCache {

  private final Map<String, Object> cache = new HashMap<>();

  private void clear() {
    cache.clear();
  }

  @Override
  public void initialize() throws IONException {
    clear();
  }

  @Override
  public void reset() throws IONException {
    clear();
    initialize();
  }

  @Override
  public Object get(String property) {
    // A key stored with a null value returns null, the same as an absent key.
    if (cache.containsKey(property)) {
      return cache.get(property);
    }
    return null;
  }

  @Override
  public <T> T get(String property, Class<T> type) {
    Object value = get(property);
    // A stored Integer requested with String.class gives null rather than a ClassCastException.
    if (value != null && type.isInstance(value)) {
      return (T) value;
    }
    return null;
  }

  @Override
  public void put(String property, Object object) {
    cache.put(property, object);
  }

}
