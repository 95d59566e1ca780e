package de.lorberex.ws.context;

import de.lorberex.pvlight.schema.ITPBase;
import de.lorberex.vdv.ion.security.soap.header.SOAPHeaderType;
import de.lorberex.vdv.ion.security.soap.security.SecurityConfig;

import org.apache.cxf.binding.soap.SoapMessage;

/**
 * Implementierung eines Message Context, welche Informationen für den
 * Exchange festhalten kann.
 * 
 */
public class ExchangeContext extends AbstractContext {

    public enum ExchangeContextEnum {
        MESSAGE, ION_HEADER, SECURITY_CONFIG, TRANSACTION, MONITORING, SOAP_ACTION, SOAP_ACTION_METHOD;
    }

    public static final String INBOUND_KEY = ExchangeContext.class.getName() + ".INBOUND";

    public static final String OUTBOUND_KEY = ExchangeContext.class.getName() + ".OUTBOUND";

    /**
     * Konstruktor für ein neues {@link ExchangeContext} - Objekt.
     */
    public ExchangeContext() {
        super();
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
    public Object get(ExchangeContextEnum property) {
        return this.get(property.name());
    }

    /**
     * Holt ein Objekt über den Namen der Eigenschaft und den Typ des Objektes.
     * 
     * @param <T>
     *            Klasse des zurückzugebenden Objektes.
     * @param property
     *            Der Schlüszel, für welchen man ein Objekt erhalten soll.
     * @param type
     *            {@link Class} des Objektes, welches zurückgegeben werden soll.
     * 
     * @return {@link Object} vom Typ T, welches zu diesem Schlüszel gehört.
     */
    public <T> T get(ExchangeContextEnum property, Class<T> type) {
        return this.get(property.name(), type);
    }

    public void put(ExchangeContextEnum property, Object object) {
        this.put(property.name(), object);
    }

    public SoapMessage getMessage() {
        return this.get(ExchangeContextEnum.MESSAGE, SoapMessage.class);
    }

    public void setMessage(SoapMessage message) {
        this.put(ExchangeContextEnum.MESSAGE, message);
    }

    public SOAPHeaderType getIonHeader() {
        return this.get(ExchangeContextEnum.ION_HEADER, SOAPHeaderType.class);
    }

    public void setIonHeader(SOAPHeaderType ionHeader) {
        this.put(ExchangeContextEnum.ION_HEADER, ionHeader);
    }

    public SecurityConfig getSecConfig() {
        return this.get(ExchangeContextEnum.SECURITY_CONFIG, SecurityConfig.class);
    }

    public void setSecConfig(SecurityConfig secConfig) {
        this.put(ExchangeContextEnum.SECURITY_CONFIG, secConfig);
    }

    public ITPBase getTransaction() {
        return this.get(ExchangeContextEnum.TRANSACTION, ITPBase.class);
    }

    public void setTransaction(ITPBase transaction) {
        this.put(ExchangeContextEnum.TRANSACTION, transaction);
    }

    public static final String getKey(MessageDirection msgDirection) {
        if (msgDirection == MessageDirection.INBOUND) {
            return INBOUND_KEY;
        }
        if (msgDirection == MessageDirection.OUTBOUND) {
            return OUTBOUND_KEY;
        }
        return null;
    }
}
