/*
 * Holds the direction of a message, with a boolean check for each direction.
 */
package de.lorberex.ws.context;

public class MessageContext {

    /**
     * Resolves to the class name plus ".CONTEXT", that is
     * de.lorberex.ws.context.MessageContext.CONTEXT.
     */
    public static final String MC_KEY = MessageContext.class.getName() + ".CONTEXT";

    private MessageDirection msgDirection;

    public MessageDirection getMessageDirection() {
        return this.msgDirection;
    }

    public void setMessageDirection(MessageDirection msgDirection) {
        this.msgDirection = msgDirection;
    }

    /**
     * Both isInbound and isOutbound return false while no direction has been set.
     */
    public boolean isInbound() {
        if (this.msgDirection == MessageDirection.INBOUND) {
            return true;
        }
        return false;
    }

    public boolean isOutbound() {
        if (this.msgDirection == MessageDirection.OUTBOUND) {
            return true;
        }
        return false;
    }

}
