/*
 * Turns the children of a SOAP header into an ION header object. parse first requires a message
 * whose envelope carries attributes. It then takes an empty header from the ionHeaderFactory bean
 * and fills in each field whose element it finds. The four identity values are converted to Long,
 * and the text of "to" goes to the ionHeaderAdressParser bean. A debug log line lists every
 * element that was read.
 */
package de.lorberex.vdv.ion.security.soap.header.ion;

import de.lorberex.vdv.ion.security.info.LogMessage;
import de.lorberex.vdv.ion.security.soap.SOAPParser;
import de.lorberex.vdv.ion.security.soap.header.SOAPHeaderFactory;
import de.lorberex.vdv.ion.security.soap.header.SOAPHeaderType;
import de.lorberex.vdv.ion.security.soap.routing.AdressTypeParser;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.annotation.Resource;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Erzeuge ION SOAP-Header
 * 
 */
@Service("ionHeaderParser")
public class IONSOAPHeaderParser implements SOAPParser {

    private static final Logger logger = LoggerFactory.getLogger(IONSOAPHeaderParser.class);

    /**
     * Factory zum Erzeugen von ION SOAP-Headern
     * 
     */
    @Resource(name = "ionHeaderFactory")
    private SOAPHeaderFactory headerFactory;

    /**
     * Parser for ION Adress types
     * 
     */
    @Resource(name = "ionHeaderAdressParser")
    private AdressTypeParser adressParser;

    /**
     * {@inheritDoc}
     */
    @Override
    public SOAPHeaderType parse(SOAPElement element, SOAPMessage soapMsg) throws SOAPException {

        SOAPHeaderType ionHeader;
        // A missing message, SOAP part or envelope, or an envelope with no attributes, yields null
        // before the element is looked at.
        if (soapMsg == null || soapMsg.getSOAPPart() == null || soapMsg.getSOAPPart().getEnvelope() == null
                || soapMsg.getSOAPPart().getEnvelope().getAttributes() == null
                || soapMsg.getSOAPPart().getEnvelope().getAttributes().getLength() == 0) {
            return null;
        }

        // Objektreferenz auf soapHeader erzeugen
        ionHeader = headerFactory.createSOAPHeader();

        // Header-Elemente auswerten
        if (element instanceof SOAPHeader) {
            SOAPHeader header = (SOAPHeader) element;

            // Namen der auszuwertenden Header-Elemente
            Set<String> attrs = new HashSet<String>();
            attrs.add("senderID");
            attrs.add("senderRolle");
            attrs.add("empfaengerID");
            attrs.add("originalTransaktionsID");
            attrs.add("to");

            LogMessage buffer = new LogMessage("Parsing SOAP Header", true);

            Iterator<?> headerIter = header.getChildElements();
            while (headerIter.hasNext()) {
                Object node = headerIter.next();
                // Text nodes and other non-element children between the header entries are
                // skipped.
                if (!(node instanceof SOAPElement)) {
                    continue;
                }

                SOAPElement el = (SOAPElement) node;
                // Matching uses only the local name, so any prefix or namespace on the element is
                // accepted.
                String tagName = el.getLocalName();
                String content = el.getTextContent();
                if (attrs.contains(tagName)) {
                    if (tagName.equals("senderID")) {
                        // The text must be a decimal number; empty or non-numeric content throws
                        // NumberFormatException out of parse. If an element repeats, the last one
                        // wins: two senderID entries, 5 then 9, leave 9.
                        ionHeader.setSenderID(new Long(content));
                    } else if (tagName.equals("senderRolle")) {
                        ionHeader.setSenderRolle(new Long(content));
                    } else if (tagName.equals("empfaengerID")) {
                        ionHeader.setEmpfaengerID(new Long(content));
                    } else if (tagName.equals("originalTransaktionsID")) {
                        ionHeader.setTransaktionsID(new Long(content));
                    } else if (tagName.equals("to")) {
                        ionHeader.setTo(adressParser.parse(content));
                    }

                    // Only recognised elements are recorded, each as its name and raw text.
                    buffer.put(tagName).append(content);
                }
            }
            if (logger.isDebugEnabled()) {
                logger.debug(buffer.toString());
            }
        }
        return ionHeader;

    }

}
