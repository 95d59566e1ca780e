/*
 * Holds the five ION header values inherited from SOAPHeaderType and builds from a request header
 * the header of its synchronous reply. getResponseHeader swaps sender and receiver and keeps the
 * transaction id. equals, hashCode and isIncomplete all work over the same five fields.
 */
package de.lorberex.vdv.ion.security.soap.header.ion;

import de.lorberex.vdv.ion.security.info.LogMessage;
import de.lorberex.vdv.ion.security.soap.header.SOAPHeaderType;
import de.lorberex.vdv.ion.security.soap.routing.AdressType;

/**
 * Declares all required attributes of a VDV-ION SOAP-header.
 *
 */
public class IONSOAPHeaderType extends SOAPHeaderType {

    // Nur per Fabrik erzeugen
    protected IONSOAPHeaderType() {}

    /**
     * @return new ION SOAP header
     */
    public static IONSOAPHeaderType getInstance() {
        // Every call returns a new, empty header.
        return new IONSOAPHeaderType();
    }

    /**
     * 
     * {@inheritDoc}
     */
    @Override
    public SOAPHeaderType getResponseHeader() {
        IONSOAPHeaderType ionHeaderOut = new IONSOAPHeaderType();

        // Routing
        AdressType toAdress = getTo().clone();
        // Example: a request from sender 10 in role 3 to receiver 20, addressed to role 7, gives a
        // reply from sender 20 in role 7 to receiver 10. The reply is routed to role 3 under the
        // service synchronousResponse and keeps the same transaction id.
        toAdress.setEmpfaenger(this.getSenderRolle());
        toAdress.setDienstName("synchronousResponse");
        ionHeaderOut.setTo(toAdress);

        // Sender & Empfänger
        ionHeaderOut.setSenderID(this.getEmpfaengerID());
        ionHeaderOut.setSenderRolle(this.getTo().getEmpfaenger());
        ionHeaderOut.setEmpfaengerID(this.getSenderID());

        // Transaction ID
        ionHeaderOut.setTransaktionsID(this.getTransaktionsID());

        return ionHeaderOut;

    }

    @Override
    public String toString() {
        // getTo must not be null here, because the receiver role and the routing text are read
        // from it.
        LogMessage buffer = new LogMessage("ION Header", true);

        // Sender
        buffer.put("Sender").append(getSenderID()).append(" (").append(getSenderRolle()).append(")");

        // Empfänger
        buffer.put("Receiver").append(getEmpfaengerID()).append(" (").append(getTo().getEmpfaenger()).append(")");

        // Routing
        buffer.put("Routing").append(getTo().toString());

        return buffer.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof IONSOAPHeaderType)) {
            return false;
        }
        IONSOAPHeaderType other = (IONSOAPHeaderType) obj;
        // Each field pair is compared null-safely: two nulls match, but a null and a value do not.
        if (senderID == null && other.getSenderID() != null) {
            return false;
        }
        if (senderID != null && !senderID.equals(other.getSenderID())) {
            return false;
        }
        if (senderRolle == null && other.getSenderRolle() != null) {
            return false;
        }
        if (senderRolle != null && !senderRolle.equals(other.getSenderRolle())) {
            return false;
        }
        if (empfaengerID == null && other.getEmpfaengerID() != null) {
            return false;
        }
        if (empfaengerID != null && !empfaengerID.equals(other.getEmpfaengerID())) {
            return false;
        }
        if (transaktionsID == null && other.getTransaktionsID() != null) {
            return false;
        }
        if (transaktionsID != null && !transaktionsID.equals(other.getTransaktionsID())) {
            return false;
        }
        if (to == null && other.getTo() != null) {
            return false;
        }
        if (to != null && !to.equals(other.getTo())) {
            return false;
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the same five fields as equals, so equal headers give equal hash codes.
        result = prime * result + ((senderID == null) ? 0 : senderID.hashCode());
        result = prime * result + ((senderRolle == null) ? 0 : senderRolle.hashCode());
        result = prime * result + ((empfaengerID == null) ? 0 : empfaengerID.hashCode());
        result = prime * result + ((transaktionsID == null) ? 0 : transaktionsID.hashCode());
        result = prime * result + ((to == null) ? 0 : to.hashCode());
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isIncomplete() {
        // Unlike the validator, this also requires a transaction id, but it does not look inside
        // the routing address.
        return senderID == null || senderRolle == null || empfaengerID == null || transaktionsID == null || to == null;
    }

}
