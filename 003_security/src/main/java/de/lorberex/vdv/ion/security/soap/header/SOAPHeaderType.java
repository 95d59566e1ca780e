package de.lorberex.vdv.ion.security.soap.header;

import de.lorberex.vdv.ion.security.soap.routing.AdressType;

public abstract class SOAPHeaderType {

    /**
     * Sender identification
     */
    protected Long senderID;

    /**
     * Sender role
     */
    protected Long senderRolle;

    /**
     * Receiver identification
     */
    protected Long empfaengerID;

    /**
     * Transaction identificator
     */
    protected Long transaktionsID;

    /**
     * Routing information
     */
    protected AdressType to;

    /**
     * Transaction name (of SOAP call).
     */
    private String transactionName;

    /**
     * Ermittle die Identifkation des Senders
     * 
     * @return Senders identification
     */
    public Long getSenderID() {
        return senderID;
    }

    /**
     * Setze die Identifikation des Senders
     * 
     * @param senderID
     *            Senders identification
     */
    public void setSenderID(Long senderID) {
        this.senderID = senderID;
    }

    /**
     * Ermittle die Rolle des Senders
     * 
     * @return Sender role
     */
    public Long getSenderRolle() {
        return senderRolle;
    }

    /**
     * Setze die Rolle des Senders
     * 
     * @param senderRolle
     *            Sender role
     */
    public void setSenderRolle(Long senderRolle) {
        this.senderRolle = senderRolle;
    }

    /**
     * Ermittle die Identifikation des Empfängers
     * 
     * @return Receiver identification
     */
    public Long getEmpfaengerID() {
        return empfaengerID;
    }

    /**
     * Setze die Identifikation des Empfängers
     * 
     * @param empfaengerID
     *            Receiver identification
     */
    public void setEmpfaengerID(Long empfaengerID) {
        this.empfaengerID = empfaengerID;
    }

    /**
     * Ermittle die Identifikation der Transaktion
     * 
     * @return Transaction identificator
     */
    public Long getTransaktionsID() {
        return transaktionsID;
    }

    /**
     * Setze die Identifikation der Transaktion
     * 
     * @param transaktionsID
     *            Transaction identificator
     */
    public void setTransaktionsID(Long transaktionsID) {
        this.transaktionsID = transaktionsID;
    }

    /**
     * Ermittle die Routing-Information
     * 
     * @return Routing information
     */
    public AdressType getTo() {
        return to;
    }

    /**
     * Setze die Routing-Information
     * 
     * @param to
     *            Routing information
     */
    public void setTo(AdressType to) {
        this.to = to;
    }

    /**
     * @return header for the response to this header
     */
    public abstract SOAPHeaderType getResponseHeader();

    /**
     * @return true if a required attribute is missing
     */
    public abstract boolean isIncomplete();

    /**
     * @param transactionName
     *            the transactionName to set
     */
    public void setTranaktionName(String transactionName) {
        this.transactionName = transactionName;
    }

    /**
     * @return the transactionName
     */
    public String getTransactionName() {
        return transactionName;
    }
}
