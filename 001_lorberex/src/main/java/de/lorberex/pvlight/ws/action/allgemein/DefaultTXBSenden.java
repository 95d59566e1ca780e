/*
 * Concrete TXBSenden action with no overrides, so it sends TXB through the inherited KVP client.
 */
package de.lorberex.pvlight.ws.action.allgemein;

import de.lorberex.pvlight.share.annotations.Aktion;

@Aktion
public class DefaultTXBSenden extends TXBSenden {

}
