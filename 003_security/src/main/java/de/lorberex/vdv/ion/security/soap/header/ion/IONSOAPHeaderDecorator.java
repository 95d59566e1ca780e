/*
 * Writes the values of a SOAPHeaderType into a SAAJ SOAP header as ION elements. decorate declares
 * the wsa and ka prefixes on the header, then adds senderID, senderRolle, empfaengerID,
 * originalTransaktionsID and to in that order, each holding its value's toString text. The
 * namespace URIs come from getNamespaces, which adds a default for either prefix on each call if
 * it is missing, so a map passed to setNamespaces can override either URI.
 */
package de.lorberex.vdv.ion.security.soap.header.ion;

import de.lorberex.vdv.ion.security.soap.header.SOAPHeaderDecorator;
import de.lorberex.vdv.ion.security.soap.header.SOAPHeaderType;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPHeaderElement;

import org.springframework.stereotype.Service;

/**
 * Dekoriere einen SOAPHeader mit dem ION-Header.
 * 
 */
@Service("ionHeaderDecorator")
public class IONSOAPHeaderDecorator implements SOAPHeaderDecorator {

    /**
     * ION xml namespace.
     */
    private static final String ION_KA_NAMESPACE = "http://vdv/ka/common/1";

    /**
     * WS-Addressing namespace.
     */
    private static final String WSA_NAMESPACE = "http://www.w3.org/2005/08/addressing";

    /**
     * Map with prefix (key) & namespace-url (value).
     */
    private Map<String, String> namespaces;

    /**
     * {@inheritDoc}
     */
    @Override
    public SOAPHeader decorate(SOAPHeader header, Object shType) {

        // Any other object, including null, leaves the header untouched, and it is returned as
        // given.
        if (shType instanceof SOAPHeaderType) {
            SOAPHeaderType ionHeader = (SOAPHeaderType) shType;

            try {

                // Namespaces zum Header hinzufügen
                String ionKaPrefix = IONSOAPHeaderNSPrefix.ION_KA.getPrefix();
                // The URI is looked up by the prefix string, so the map's ka entry decides it.
                String ionKaNamespace = getNamespace(IONSOAPHeaderNSPrefix.ION_KA);

                String wsaPrefix = IONSOAPHeaderNSPrefix.WSA.getPrefix();
                String wsaNamespace = getNamespace(IONSOAPHeaderNSPrefix.WSA);

                // Both prefixes are declared on the header element itself, so every child element
                // added below can use them.
                header.addNamespaceDeclaration(wsaPrefix, wsaNamespace);
                header.addNamespaceDeclaration(ionKaPrefix, ionKaNamespace);

                // QName für Referenzattribut des WSA-Namespace
                QName wsa = new QName(getNamespace(IONSOAPHeaderNSPrefix.WSA), "IsReferenceParameter", wsaPrefix);

                // SenderID
                SOAPHeaderElement shElement = header.addHeaderElement(new QName(ionKaNamespace, "senderID", ionKaPrefix));
                // The four identity elements carry wsa:IsReferenceParameter="true"; the routing
                // element added last gets no such attribute.
                shElement.addAttribute(wsa, "true");
                // All five header values must be set: a null value throws a NullPointerException,
                // which the catch below does not handle.
                shElement.addTextNode(ionHeader.getSenderID().toString());

                // SenderRolle
                shElement = header.addHeaderElement(new QName(ionKaNamespace, "senderRolle", ionKaPrefix));
                shElement.addAttribute(wsa, "true");
                shElement.addTextNode(ionHeader.getSenderRolle().toString());

                // EmpfaengerID
                shElement = header.addHeaderElement(new QName(ionKaNamespace, "empfaengerID", ionKaPrefix));
                shElement.addAttribute(wsa, "true");
                shElement.addTextNode(ionHeader.getEmpfaengerID().toString());

                // OriginalTransaktionsID
                shElement = header.addHeaderElement(new QName(ionKaNamespace, "originalTransaktionsID", ionKaPrefix));
                shElement.addAttribute(wsa, "true");
                shElement.addTextNode(ionHeader.getTransaktionsID().toString());

                // TO (Routing)
                shElement = header.addHeaderElement(new QName(ionKaNamespace, "to", ionKaPrefix));
                shElement.addTextNode(ionHeader.getTo().toString());

            } catch (SOAPException e) {
                // Fehlermeldungen werden nur ausgegeben
                e.printStackTrace();
            }
        }

        return header;

    }

    /**
     * Ermittle die Namespaces dieser Klasse.
     * 
     * @param namespace
     *            Namespace-Prefix
     * @return namespace Namespace
     */
    private String getNamespace(IONSOAPHeaderNSPrefix namespace) {
        // Returns null if the map has no entry for the prefix; for wsa and ka, getNamespaces adds
        // one first.
        return getNamespaces().get(namespace.getPrefix());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, String> getNamespaces() {
        // The map is created lazily, so this works even if setNamespaces was never called or was
        // given null.
        if (namespaces == null) {
            namespaces = new HashMap<String, String>();
        }

        // Setze default Namespaces
        if (!namespaces.containsKey(IONSOAPHeaderNSPrefix.WSA.getPrefix())) {
            // A default is added only when the key is missing, so injected URIs win; the defaults
            // go into the same map object that setNamespaces stored.
            namespaces.put(IONSOAPHeaderNSPrefix.WSA.getPrefix(), WSA_NAMESPACE);
        }

        if (!namespaces.containsKey(IONSOAPHeaderNSPrefix.ION_KA.getPrefix())) {
            namespaces.put(IONSOAPHeaderNSPrefix.ION_KA.getPrefix(), ION_KA_NAMESPACE);
        }

        return namespaces;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setNamespaces(Map<String, String> namespaces) {
        // The given map is kept as is, so later getNamespaces calls add the default entries to the
        // caller's map.
        this.namespaces = namespaces;
    }

}
