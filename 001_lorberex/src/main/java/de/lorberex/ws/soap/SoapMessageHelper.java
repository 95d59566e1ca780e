package de.lorberex.ws.soap;

import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.soap.SOAPMessage;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.helpers.CastUtils;
import org.apache.cxf.message.Exchange;
import org.apache.cxf.message.Message;
import org.apache.cxf.message.MessageContentsList;
import org.apache.cxf.service.model.BindingInfo;
import org.apache.cxf.service.model.BindingOperationInfo;
import org.apache.cxf.service.model.OperationInfo;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for reading data from SOAP message
 * 
 */
public class SoapMessageHelper {
	private static final Logger logger = LoggerFactory.getLogger(SoapMessageHelper.class);

	/**
	 * Read the XML content of the SOAP message.
	 * 
	 * @param message SOAP message
	 * @return XML message string
	 */
	public static String getMessageXml(SoapMessage message) {
		String xml = null;
		if (message != null) {
			try {
				SOAPMessage soapMsg = message.getContent(SOAPMessage.class);
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				if (soapMsg != null) {
					soapMsg.writeTo(bout);
					xml = bout.toString();
				}
			}
			catch (Exception e) {
				logger.warn("Reading SOAP message XML failed", e);
			}
		}
		
		return xml;
	}
	
	/**
	 * Return the expected SOAP message content.
	 * 
	 * The message contains a message object that represents the body content
	 * of the SOAP document mapped to java. This object will be returned.
	 * 
	 * @param message SOAP message
	 * @return content object, typically a JAXB object representing the SOAP body content
	 */
	public static Object getMessageContent(SoapMessage message) {
		Object content = null;
		MessageContentsList contents = MessageContentsList.getContentsList(message);
		if (contents != null) {
			Iterator<Object> contentsIter = contents.iterator();
			if (contentsIter.hasNext()) {
				content = contentsIter.next();
			}
		}
		return content;
	}
	
	/**
	 * Return SOAP action of the message.
	 * 
	 * @param message SOAP message
	 * @return SOAP action
	 */
	public static String getSOAPAction(SoapMessage message) {
		String action = null;
		Map<String, List<String>> protocolHeaders = CastUtils.cast((Map<?, ?>)message.get(Message.PROTOCOL_HEADERS));
        if (protocolHeaders != null) {
	        List<String> soapActions = protocolHeaders.get("SOAPAction");
	        if (soapActions != null && soapActions.size() > 0) {
	            action = soapActions.get(0);
	            if (action.startsWith("\"")) {
	            	// unquote string
	            	action = action.substring(1, action.length()-1);
	            }
	        }
		}
		return action;
	}
	
	/**
	 * Return the CXF binding object for the SOAP message.
	 * 
	 * @param message CXF message
	 * @return CXF binding info object
	 */
	public static BindingInfo getBindingInfo(SoapMessage message) {
		BindingOperationInfo bindingOpInfo = getBindingOperationInfo(message);
		if (bindingOpInfo != null) {
			return bindingOpInfo.getBinding();
		}
		return null;
	}
	
	/**
	 * Return the CXF operation object for the SOAP message.
	 * 
	 * @param message CXF message
	 * @return CXF operation info object
	 */
	public static OperationInfo getOperationInfo(SoapMessage message) {
		BindingOperationInfo bindingOpInfo = getBindingOperationInfo(message);
		if (bindingOpInfo != null) {
			return bindingOpInfo.getOperationInfo();
		}
		return null;
	}
	
	/**
	 * Return the CXF object for binding documents to SOAP for this message.
	 * 
	 * @param message CXF message
	 * @return CXF binding operation info object
	 */
	private static BindingOperationInfo getBindingOperationInfo(SoapMessage message) {
		Exchange exchange = message.getExchange();
		return exchange.get(BindingOperationInfo.class);
	}
}
