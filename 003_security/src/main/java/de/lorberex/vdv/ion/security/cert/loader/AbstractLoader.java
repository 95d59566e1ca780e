package de.lorberex.vdv.ion.security.cert.loader;

import java.util.Map;

/**
 * Basis der Loader f&uuml;r Zertifikate und Sperrlisten. Der Loader h&auml;lt seine
 * Standard-Einstellungen (z.B. <code>ldap.url</code>), die Parameter eines Aufrufs
 * werden an {@link #get(Map)} &uuml;bergeben.
 *
 * @param <T> geladenes Objekt
 * @param <E> Fehler beim Laden
 */
public abstract class AbstractLoader<T, E extends LoaderException> {

	private Map<String, Object> properties;

	public AbstractLoader() {
	}

	public AbstractLoader(Map<String, Object> properties) {
		this.properties = properties;
	}

	/**
	 * L&auml;dt ein Objekt.
	 *
	 * @param properties Parameter des Aufrufs
	 * @return geladenes Objekt
	 * @throws E Laden fehlgeschlagen
	 */
	public abstract T get(Map<String, Object> properties) throws E;

	/**
	 * @param key Name der Einstellung
	 * @return Wert der Einstellung oder <code>null</code>
	 */
	public Object getProperty(String key) {
		return (properties == null) ? null : properties.get(key);
	}

	/**
	 * @param properties Einstellungen des Loaders
	 */
	public void setProperties(Map<String, Object> properties) {
		this.properties = properties;
	}
}
