package de.lorberex.ws.validation.context;

import de.lorberex.ws.context.AbstractContext;

/**
 * <p>Ergänzt den generischen Kontext um vordefinierte Bezeichner. Hierdurch sind Fehler bei der Verwendung
 * des Kontextes aufgrund von Schreibfehlern ausgeschlossen.</p>
 */
public class ValidationContext extends AbstractContext
{
    public enum ValidationContextEnum
    {
        ION_HEADER_INFO,
        ION_BODY_INFO,
        SOAP_ACTION_METHOD,
        ION_ROUTING_VERSION,
        KA_ORGANISATION,
        MESSAGE_DIRECTION,
        SERVICE_OPERATION;
    }

    /**
     * Ermittlung der Nutzdaten zu vordefinierten Bezeichnungen.
     * @return Die aktuell im Kontext gespeicherte Information.
     */
    public Object get(ValidationContextEnum property)
    {
        return get(property.name());
    }

    /**
     * Ermittlung der Nutzdaten zu vordefinierten Bezeichnungen. Die Klasse muss natürlich
     * zur Information passen.
     * @return Die aktuell im Kontext gespeicherte Information.
     */
    public <T> T get(ValidationContextEnum property, Class<T> type)
    {
        return get(property.name(), type);
    }

    /**
     * Setzen der Nutzdaten zu vordefinierten Bezeichnungen.
     */
    public void put(ValidationContextEnum property, Object object)
    {
        put(property.name(), object);
    }
}
