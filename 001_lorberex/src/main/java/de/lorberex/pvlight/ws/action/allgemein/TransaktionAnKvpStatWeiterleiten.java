/*
 * Forwards the current transaction through the web-service client that serves the KVP statistics
 * side.
 */
package de.lorberex.pvlight.ws.action.allgemein;

import de.lorberex.pvlight.share.annotations.Aktion;
import de.lorberex.pvlight.ws.client.WSClient;

@Aktion
public class TransaktionAnKvpStatWeiterleiten extends TransaktionAnKvpsWeiterleiten {

	@Override
	public WSClient<?> getWsClient() {
		return kvpStatWsClient;
	}
}
