package de.lorberex.vdv.ion.security.soap.header.ion;

import de.lorberex.vdv.ion.security.soap.header.SOAPHeaderException;

/**
 * Spezielle Exception, die bei der Bearbeitung von ION-SOAP-Headern auftritt.
 * 
 */
public class IONSOAPHeaderException extends SOAPHeaderException {

    /** Diese Konstante wir nur verwendet für die Objekt-Serialisierung. */
    private static final long serialVersionUID = -4787839218886737487L;

    /**
     * Standardkonstruktor
     */
    public IONSOAPHeaderException() {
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
    public IONSOAPHeaderException(String reason, Throwable cause) {
        super(reason, cause);
    }

    /**
     * Konstruktor mit Fehlerbeschreibung.
     * 
     * @param reason
     *            Message Fehlerbeschreibung
     */
    public IONSOAPHeaderException(String reason) {
        super(reason);
    }

    /**
     * Konstruktor mit Ursache.
     * 
     * @param cause
     *            Throwable ursächliche Exception
     */
    public IONSOAPHeaderException(Throwable cause) {
        super(cause);
    }

}
