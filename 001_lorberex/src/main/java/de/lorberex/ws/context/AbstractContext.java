package de.lorberex.ws.context;

import java.util.HashMap;
import java.util.Map;

/**
 * Abstrakte Implementierung für den allgemeinen Zugriff auf den Message
 * Context.
 * 
 */
public abstract class AbstractContext {

    protected Map<String, Object> context;

    /**
     * Konstruktor für ein neues {@link AbstractContext} - Objekt.
     */
    protected AbstractContext() {
        this.context = new HashMap<String, Object>();
    }

    /**
     * Funktion zum Holen des Objekts, welche diesem Schlüszel zugeordnet ist.
     * 
     * @param property
     *            Der Schlüszel, für welchen man ein Objekt erhalten soll.
     * 
     * @return Referenz auf das {@link Object}, welches dem Schlüszel zugeordnet
     *         ist.
     */
    public Object get(String property) {
        if (this.context.containsKey(property)) {
            return this.context.get(property);
        }
        return null;
    }

    /**
     * Holt eine internen Wert über den Namen des Werts und den Typ des Werts.
     * 
     * @param <T>
     *            Klasse des Wertes.
     * @param property
     *            Der Schlüszel, für welchen man ein bestimmtes Objekt erhalten
     *            soll.
     * @param type
     *            Klasse des zurückzugebenden Objektes.
     * @return {@link Object} vom Typ T, welches zu diesem Schlüszel gehört.
     */
    public <T> T get(String property, Class<T> type) {
        if (this.context.containsKey(property)) {
            Object value = this.context.get(property);
            if (type.isInstance(value)) {
                return type.cast(value);
            }
        }
        return null;
    }

    /**
     * Fügt ein {@link Object} einer bestimmten Eigenschaft zu.
     * 
     * @param property
     *            {@link String}; Name der Eigenschaft.
     * @param object
     *            {@link Object}; Das Objekt, welches der Eigenschaft
     *            hinzugefügt wird.
     */
    public void put(String property, Object object) {
        this.context.put(property, object);
    }
}
