/*
 * Concrete forwarding action whose only override returns the inherited KVP web-service client, so
 * forwarded transactions go through that client.
 */
package de.lorberex.pvlight.ws.action.allgemein;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.share.annotations.Aktion;
import de.lorberex.pvlight.ws.client.WSClient;

@Aktion
public class DefaultTransaktionAnKvpsWeiterleiten extends
        TransaktionAnKvpsWeiterleiten {

    @Override
    public WSClient<?> getWsClient() throws PVLightException {
        return kvpWsClient;
    }
}
