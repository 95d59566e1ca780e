/*
 * Logs the incoming MTOM attachments of a SOAP message for diagnosis, without changing the
 * message. The constructor puts it in the PRE_PROTOCOL phase ahead of SAAJ parsing, both WSS4J
 * interceptors and MTOMSecurityFixInInterceptor, so it sees the attachments before they are
 * inlined and removed. Attachment content is read only when debug logging is on. In that case each
 * attachment with a data source is cached, dumped as hex and reported with its ID and an
 * available-byte estimate.
 */
package de.lorberex.ws.interceptors.mtom;

import de.lorberex.parser.util.Tools;
import de.lorberex.vdv.ion.security.info.LogMessage;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.io.IOUtils;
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

@Service("mtomAttachmentInInterceptor")
public class MTOMAttachmentInInterceptor extends AbstractSoapInterceptor {

    private static final Logger logger = LoggerFactory.getLogger(MTOMAttachmentInInterceptor.class);

    /**
     * Constructor
     */
    public MTOMAttachmentInInterceptor() {
        // Each addBefore orders by class name and only constrains the chain when that interceptor
        // is present in the same phase.
        super(Phase.PRE_PROTOCOL);
        this.addBefore(SAAJInInterceptor.class.getName());
        this.addBefore(PolicyBasedWSS4JInInterceptor.class.getName());
        this.addBefore(WSS4JInInterceptor.class.getName());
        this.addBefore(MTOMSecurityFixInInterceptor.class.getName());
    }

    /**
     * Log all attachments
     * 
     * @param message
     * @throws Fault
     */
    public void handleMessage(SoapMessage message) throws Fault {

        if (logger.isTraceEnabled()) {
            logger.trace("Enter handleMessage()");
        }

        // Return all the attachments
        Collection<Attachment> attachments = message.getAttachments();

        // A null or empty collection skips everything except the trace lines.
        if (attachments != null && attachments.size() > 0) {

            if (logger.isDebugEnabled()) {
                logger.debug("Attachments: {}", attachments.size());
            }

            // Parse the attachments
            for (Iterator<Attachment> i = attachments.iterator(); i.hasNext();) {

                Attachment attachment = i.next();
                // Attachments for which MTOMHelper returns no data source are skipped without any
                // log entry.
                AttachmentDataSource ads = MTOMHelper.getAttachmentDataSource(attachment);

                if (ads != null) {

                    if (logger.isDebugEnabled()) {

                        // Stays -1 in the logged entry if caching or reading throws.
                        int availableBytes = -1;

                        try {
                            // Caching buffers the content first, so reading the whole stream here
                            // does not consume it for the interceptors that run later.
                            ads.cache(message);
                            InputStream is = ads.getInputStream();
                            // available() is taken before the full read, so it is only the
                            // stream's estimate and not the attachment length.
                            availableBytes = is.available();
                            byte[] bytes = IOUtils.toByteArray(is);
                            // The whole attachment is loaded into memory and written as hex, so
                            // large attachments give large debug log entries.
                            logger.debug(Tools.bytes2HexString(bytes));
                        } catch (IOException e) {
                            logger.debug("Getting available bytes from attachment input stream failed", e);
                        }

                        LogMessage buffer = new LogMessage("SOAP Attachment", true);
                        buffer.put("ID").append(attachment.getId());
                        buffer.put("Estimated bytes available").append(availableBytes);

                        logger.debug(buffer.toString());
                    }
                }
            }
        }

        if (logger.isTraceEnabled()) {
            logger.trace("Leave handleMessage()");
        }
    }
}
