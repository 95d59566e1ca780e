/*
 * Keeps ExchangeContext objects in the CXF Exchange map, which a request and its response share,
 * under a key that ExchangeContext.getKey derives from the message direction.
 */
package de.lorberex.ws.context;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.message.Exchange;
import org.springframework.stereotype.Service;

@Service
public class IONExchangeContextService implements ExchangeContextService {

    public ExchangeContext getExchangeContext(SoapMessage message, MessageDirection msgDirection) {
        Exchange exch = message.getExchange();
        ExchangeContext exchangeContext = null;
        String exchangeKey = ExchangeContext.getKey(msgDirection);
        // Yields null when the key is null or nothing was stored yet, so callers must handle a
        // missing context.
        if (exchangeKey != null && exch.containsKey(exchangeKey)) {
            exchangeContext = (ExchangeContext) exch.get(exchangeKey);
        }
        return exchangeContext;
    }

    public void storeExchangeContext(SoapMessage message, ExchangeContext exchangeContext,
            MessageDirection msgDirection) {
        Exchange exch = message.getExchange();
        String exchangeKey = ExchangeContext.getKey(msgDirection);
        // Replaces any context stored earlier under the same direction's key.
        exch.put(exchangeKey, exchangeContext);
    }
}
