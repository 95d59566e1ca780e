package de.lorberex.vdv.ion.security.soap;

import de.lorberex.vdv.ion.security.soap.header.SOAPHeaderType;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

/**
 * Schnittstelle für Klassen die ein SOAP Document parsen, um
 * den SOAP Header zu ergänzen, bzw. zusätzliche Anforderungen
 * an die Zusammensetzung der SOAPMessage überprüfen.
 * <p>
 * Diese Interface fordert explizt jedoch <b>keine</b> Prüfungen oder
 * Modifikationen an den existierenden Header vorzunehmen.
 * Die Parser-Klasse sind lediglich für den Parse-Vorgang der Inhalte
 * innerhalb des Parameters <code>soapElement</code> verantwortlich.
 *  
 */
public interface SOAPParser {
    /**
     * Analysiert das <code>soapElement</code> auf relevante
     * Inhalte, um einen Teil (Block) des SOAP-Headers zu erzeugen.
     * 
     * @param soapElement       SOAP-Element welches zu analysieren ist
     * @param soapMsg           zu prüfende SOAP-Message 
     * @return SOAPHeaderType   extrahierte Information aus SOAP-Message  
     * @throws SOAPException    notwendige/erwartete Informationen nicht vorhanden
     */
    SOAPHeaderType parse(SOAPElement soapElement, SOAPMessage soapMsg) throws SOAPException;
}
