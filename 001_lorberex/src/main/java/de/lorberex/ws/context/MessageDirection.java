/*
 * Tells whether a message is incoming or outgoing.
 */
package de.lorberex.ws.context;

public enum MessageDirection {
    INBOUND, OUTBOUND;
}
