/*
 * Contract for reading and saving an ExchangeContext on a SOAP message's exchange, looked up by
 * message direction.
 */
package de.lorberex.ws.context;

import org.apache.cxf.binding.soap.SoapMessage;

public interface ExchangeContextService {

    public ExchangeContext getExchangeContext(SoapMessage message, MessageDirection msgDirection);

    public void storeExchangeContext(SoapMessage message, ExchangeContext exchangeContext,
            MessageDirection msgDirection);
}
