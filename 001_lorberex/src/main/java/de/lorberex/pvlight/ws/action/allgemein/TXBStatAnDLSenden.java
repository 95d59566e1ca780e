/*
 * TXB sender that routes the message through the DL client instead of the KVP client.
 */
package de.lorberex.pvlight.ws.action.allgemein;

import de.lorberex.pvlight.share.annotations.Aktion;
import de.lorberex.pvlight.ws.client.WSClient;

@Aktion
public class TXBStatAnDLSenden extends TXBSenden {

    @Override
    public WSClient<?> getWsClient() {
        return dlWsClient;
    }
}
