package de.lorberex.vdv.ion.security.soap.header;

import de.lorberex.vdv.ion.security.exception.IONException;

/**
 * Spezielle Exception, die bei der Bearbeitung von SOAP-Headern auftritt.
 * 
 */
public class SOAPHeaderException extends IONException {

    /** Diese Konstante wir nur verwendet für die Objekt-Serialisierung. */
    private static final long serialVersionUID = 1921617557489676507L;

    /**
     * Standardkonstruktor
     */
    public SOAPHeaderException() {
        super();
    }

    /**
     * Konstruktor mit Fehlerbeschreibung und Ursache.
     * 
     * @param reason
     *            Fehlerbeschreibung
     * @param cause
     *            Throwable ursächliche Exception
     */
    public SOAPHeaderException(String reason, Throwable cause) {
        super(reason, cause);
    }

    /**
     * Konstruktor mit Fehlerbeschreibung.
     * 
     * @param reason
     *            Message Fehlerbeschreibung
     */
    public SOAPHeaderException(String reason) {
        super(reason);
    }

    /**
     * Konstruktor mit Ursache.
     * 
     * @param cause
     *            Throwable ursächliche Exception
     */
    public SOAPHeaderException(Throwable cause) {
        super(cause);
    }

}
