/*
 * Resolves XOP include references in an incoming SOAP message by replacing each one with the
 * base64 text of the attachment it names, then drops the attachments from the SAAJ message. It
 * runs in PRE_PROTOCOL after SAAJInInterceptor, which produces the SOAPMessage it edits, and
 * before the WSS4J interceptors, so security processing sees the binary data inline in the
 * envelope. handleMessage first gathers the reference elements from header and body, then resolves
 * them against the CXF attachment list, and only afterwards removes the attachments. A
 * SOAPException at any step is logged and rethrown as a Fault.
 */
package de.lorberex.ws.interceptors.mtom;

import de.lorberex.vdv.ion.security.info.LogMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;

import org.apache.commons.codec.binary.Base64InputStream;
import org.apache.cxf.attachment.AttachmentDataSource;
import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.binding.soap.interceptor.AbstractSoapInterceptor;
import org.apache.cxf.binding.soap.saaj.SAAJInInterceptor;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.message.Attachment;
import org.apache.cxf.phase.Phase;
import org.apache.cxf.ws.security.wss4j.PolicyBasedWSS4JInInterceptor;
import org.apache.cxf.ws.security.wss4j.WSS4JInInterceptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Replace XOP references in a message by relating attachments
 */
@Service("mtomSecurityFixInInterceptor")
public class MTOMSecurityFixInInterceptor extends AbstractSoapInterceptor {

    private static final Logger logger = LoggerFactory.getLogger(MTOMSecurityFixInInterceptor.class);

    public MTOMSecurityFixInInterceptor() {
        super(Phase.PRE_PROTOCOL);
        // The SAAJ SOAPMessage read in handleMessage is built by SAAJInInterceptor, so this
        // interceptor must come after it.
        this.addAfter(SAAJInInterceptor.class.getName());
        this.addBefore(PolicyBasedWSS4JInInterceptor.class.getName());
        this.addBefore(WSS4JInInterceptor.class.getName());
    }

    /**
     * Insert all attachments to SOAPEnvelope
     * 
     * @param message
     */
    public void handleMessage(SoapMessage message) throws Fault {

        if (logger.isTraceEnabled()) {
            logger.trace("Enter handleMessage()");
        }

        try {

            SOAPMessage soapMsg = message.getContent(SOAPMessage.class);

            // Get all xop references
            List<Element> referenceElements = this.getXOPReferencesFromMessage(soapMsg);

            // Integrate xop references
            this.integrateXOPReferencesInMessage(message, referenceElements);

            // Clear all attachments
            soapMsg.removeAllAttachments();

        } catch (SOAPException e) {
            logger.error("Integrating XOP references in message failed", e);
            // Throwing a Fault aborts normal inbound processing of this message.
            throw new Fault(e);
        }

        if (logger.isTraceEnabled()) {
            logger.trace("Leave handleMessage()");
        }
    }

    /**
     * Find XOP references in SOAP Header and SOAP Body
     * 
     * @param soapMsg
     * @return
     * @throws SOAPException
     */
    private List<Element> getXOPReferencesFromMessage(SOAPMessage soapMsg) throws SOAPException {

        // Return List
        List<Element> referenceElements = new ArrayList<Element>();

        // Get SOAPHeader and Body
        SOAPHeader soapHeader = soapMsg.getSOAPHeader();
        SOAPBody soapBody = soapMsg.getSOAPBody();

        // Get refrences in header and body
        if (soapHeader != null) {
            // A SOAP message may have no header, so it is searched only when present; header
            // references come before body references in the list.
            referenceElements.addAll(MTOMHelper.getXOPReferencesFromElement(soapHeader));
        }
        referenceElements.addAll(MTOMHelper.getXOPReferencesFromElement(soapBody));

        return referenceElements;
    }

    /**
     * Integrate XOP references in the message
     * 
     * @param message
     * @param referenceElements
     * @throws SOAPException
     */
    private void integrateXOPReferencesInMessage(SoapMessage message, List<Element> referenceElements)
            throws SOAPException {

        // Return all the attachments
        Collection<Attachment> attachments = message.getAttachments();

        // New attachment map
        Map<String, Attachment> attachmentsMap = new HashMap<String, Attachment>();

        if (attachments != null && attachments.size() > 0) {

            // Parse the attachments and add to attachment map
            for (Iterator<Attachment> i = attachments.iterator(); i.hasNext();) {

                Attachment attachment = i.next();
                // Keyed by attachment ID for lookup from the decoded href; if two attachments
                // share an ID, the later one replaces the earlier.
                attachmentsMap.put(attachment.getId(), attachment);
            }

            if (logger.isDebugEnabled()) {

                LogMessage buffer = new LogMessage("Attachements", true);

                // Numbering starts at 1 and follows HashMap iteration order, not the order of the
                // attachments in the message.
                int count = 1;
                for (Iterator<String> i = attachmentsMap.keySet().iterator(); i.hasNext();) {
                    buffer.put("Attachment-" + count++).append(i.next());
                }

                logger.debug(buffer.toString());
            }
        }

        // Referenced attachment id
        String xopHref = null;
        String xopId = null;
        Text base64CipherValueText = null;
        Element cipherValueElement = null;
        // Tells Base64InputStream to encode the raw attachment bytes to base64 rather than decode
        // them.
        boolean doEncode = true;

        // Replace the reference with the binary data
        for (Element xopElement : referenceElements) {

            xopHref = xopElement.getAttribute("href");

            if (xopHref != null) {
                // Strips the four-character cid: prefix before decoding; for example href
                // cid:part1 gives part1 as the input to decodeUri and thus the lookup key.
                xopId = MTOMHelper.decodeUri(xopHref.substring("cid:".length()));
            } else {
                xopId = "";
            }

            if (logger.isDebugEnabled()) {
                LogMessage buffer = new LogMessage("XOP Reference", true);

                buffer.put("href").append(xopHref);
                buffer.put("Attachment ID decoded").append(xopId);
                buffer.put("Attachment found").append(attachmentsMap.containsKey(xopId));

                logger.debug(buffer.toString());
            }

            // Elements whose ID has no matching attachment are left unchanged.
            if (attachmentsMap.containsKey(xopId)) {

                // Get the attachment data via base64
                AttachmentDataSource ads = MTOMHelper.getAttachmentDataSource(attachmentsMap.get(xopId));

                if (ads != null) {
                    // The attachment stream is wrapped so that MTOMHelper.getBase64 reads bytes
                    // that are already base64-encoded.
                    String base64Data = MTOMHelper.getBase64(new Base64InputStream(ads.getInputStream(),
                            doEncode));

                    if (base64Data != null) {
                        // Text
                        base64CipherValueText = xopElement.getOwnerDocument().createTextNode(base64Data);

                        // Parent
                        cipherValueElement = (Element) xopElement.getParentNode();

                        // Replace child
                        cipherValueElement.replaceChild(base64CipherValueText, xopElement);
                    }
                }
            }
        }
    }
}
