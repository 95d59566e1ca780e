package de.lorberex.ws.interceptors.security;

import de.lorberex.ws.context.ExchangeContext;
import de.lorberex.ws.context.MessageDirection;

/**
 * Regelwerk fuer Signaturen
 *
 *
 */
public interface SecureMessagePolicy {
	/**
	 * Gibt zurueck, ob die Servicemethode signiert werden muss.
	 *
	 * @param exchangeContext Hilfsobjekt
	 * @param msgDirection Eingehende oder ausgehende SOAP Nachricht
	 * @return Liefert true, wenn Methode signiert werden muss
	 */
	boolean shouldBeSecured(ExchangeContext exchangeContext, MessageDirection msgDirection);
}
