/*
 * Helpers for MTOM/XOP content in SOAP messages: collecting XOP include elements from a SAAJ
 * element, reaching the CXF attachment data source behind an attachment's data handler, reading a
 * stream into whitespace-free Base64 text, and URL-decoding a reference URI. The methods are
 * static and share no state, so they can be called in any order.
 */
package de.lorberex.ws.interceptors.mtom;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import javax.activation.DataSource;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;

import org.apache.cxf.attachment.AttachmentDataSource;
import org.apache.cxf.attachment.LazyDataSource;
import org.apache.cxf.message.Attachment;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MTOMHelper {

    private static final Logger logger = LoggerFactory.getLogger(MTOMHelper.class);
    /**
     * Used together as namespace and local name in the search in getXOPReferencesFromElement, so
     * the prefix used in the message does not matter.
     */
    public static final String XOP_REFERENCE_NS = "http://www.w3.org/2004/08/xop/include";
    public static final String XOP_REFERENCE_TAG = "Include";

    /**
     * Find XOP references in a SOAPElement
     * 
     * @param soapElement
     * @return List of references
     */
    public static List<Element> getXOPReferencesFromElement(SOAPElement soapElement) {

        List<Element> referenceElements = new ArrayList<Element>();

        // Search for binary content tag
        NodeList referenceList = soapElement.getElementsByTagNameNS(XOP_REFERENCE_NS, XOP_REFERENCE_TAG);

        // The DOM search returns matching descendants at any depth in document order as a live
        // list; copying them into an ArrayList gives a fixed snapshot, and an element without
        // references yields an empty list rather than null.
        int len = referenceList.getLength();

        for (int i = 0; i < len; i++) {
            referenceElements.add((Element) referenceList.item(i));
        }

        return referenceElements;
    }

    /**
     * Get the data source of an attachment
     * 
     * @param attachment
     * @return AttachmentDataSource or null if the attachment has none
     */
    public static AttachmentDataSource getAttachmentDataSource(Attachment attachment) {

        AttachmentDataSource ads = null;
        DataSource ds = attachment.getDataHandler().getDataSource();

        // CXF may wrap the real source in a LazyDataSource, so it is unwrapped one level for the
        // instanceof check below; any other kind of source leads to a null result.
        if (ds instanceof LazyDataSource) {
            ds = ((LazyDataSource) ds).getDataSource();
        }

        if (ds instanceof AttachmentDataSource) {
            ads = (AttachmentDataSource) ds;
        }

        return ads;
    }

    /**
     * Read input stream as Base64 string
     * 
     * @param base64Stream
     * @return String
     */
    public static String getBase64(InputStream base64Stream) throws SOAPException {

        byte[] retBytes = null;

        try {

            BufferedInputStream bis = new BufferedInputStream(base64Stream);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            try {

                // Read bytes
                int c;

                while ((c = bis.read()) != -1) {

                    // Filter whitespace and line breaks
                    if (c != 32 && c != 13 && c != 10 && c != 9) {
                        baos.write(c);
                    }
                }

                retBytes = baos.toByteArray();
            } finally {

                bis.close();
                baos.close();
            }
        } catch (IOException e) {
            logger.error("Creating Base64 string from input stream failed", e);
        }

        if (retBytes != null) {
            // Uses the platform default charset, which maps the ASCII characters of Base64 text
            // one to one.
            return new String(retBytes);
        } else {
            return null;
        }
    }

    /**
     * Decoding uri
     * 
     * @param uri
     * @return
     * @throws SOAPException
     */
    public static String decodeUri(String uri) throws SOAPException {

        String ret = uri;

        try {
            // Turns percent escapes into characters and '+' into a space, e.g. "cid%3Apart1"
            // becomes "cid:part1".
            ret = URLDecoder.decode(uri, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new SOAPException("Url cannot be decoded: " + uri);
        }

        return ret;
    }
}
