package de.lorberex.vdv.ion.security.soap.body.ion;

import de.lorberex.vdv.ion.security.info.LogMessage;
import de.lorberex.vdv.ion.security.soap.SOAPParser;
import de.lorberex.vdv.ion.security.soap.header.SOAPHeaderFactory;
import de.lorberex.vdv.ion.security.soap.header.SOAPHeaderType;
import de.lorberex.vdv.ion.security.soap.routing.ion.IONAdressType;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Klasse um aus dem SOAP Body bestimmte IBIS-IP spezifische Information
 * zu ermitteln und diese im SOAP-Header zur weiteren Verarbeitung
 * zur Verfügung zu stellen.
 *
 */
@Service("ionBodyParser")
public class IONSOAPBodyParser implements SOAPParser {
	
	private static final Logger logger = LoggerFactory.getLogger(IONSOAPBodyParser.class);

    private static final String NAMESPACE_URI = "*";

    @Resource(name = "ionHeaderFactory")
    private SOAPHeaderFactory headerFactory;
	
	
	/**
	 * Analysiert das übergebene SOAP-Element <code>soapElement</code>
	 * nach den definierten IBIS-IP Parametern und ergänzt daraus
	 * den entsprechenden Teil des SOAP-Headers.
	 * <p>
	 * Derzeit werden dafür folgende Parameter berücksichtigt:
	 * <ul>
	 * <li>transSender_ID</li>
	 * <li>transSenderRolle</li>
	 * <li>transEmpfaenger_ID</li>
	 * <li>transEmpfaengerRolle</li>
	 * <li>transSequenznummer</li>
	 * </ul>
     * 
     * @param 	soapElement		SOAPElement (Body) aus dem Informationen ermittelt werden
     * @param 	soapMsg			gesamte SOAPMessage
     * @return	Objektrespräsentation des SOAP-Headers (hier nur Teil der IBIS-IP Spezifikation)
	 *
	 */
	@Override
	public SOAPHeaderType parse(SOAPElement soapElement, SOAPMessage soapMsg) {

		// Headerobjekt erzeugen
		SOAPHeaderType ionHeader = headerFactory.createSOAPHeader();
		
		if (soapElement instanceof SOAPBody) {
			SOAPBody body = (SOAPBody)soapElement;

			// Empfängeradresse, einfach Endpunkt von IBIS-IP/WSS eintragen
			ionHeader.setTo(IONAdressType.getInstance());
			
			List<String> attrIBIS = new ArrayList<String>();
			attrIBIS.add("transSender_ID");
			attrIBIS.add("transSenderRolle");
			attrIBIS.add("transEmpfaenger_ID");
			attrIBIS.add("transEmpfaengerRolle");
			attrIBIS.add("transSequenznummer");

			LogMessage buffer = new LogMessage("Parsing SOAP Body",true);
			
			for (String attr : attrIBIS) {
	            NodeList list = body.getElementsByTagNameNS(NAMESPACE_URI, attr);
	            if (list.getLength() > 0) {
					Node node = list.item(0);
					String content = node.getTextContent();
					
					if (attr.equals("transSender_ID")) {
						ionHeader.setSenderID(new Long(content));
					} else if (attr.equals("transSenderRolle")) {
						ionHeader.setSenderRolle(new Long(content));
					} else if (attr.equals("transEmpfaenger_ID")) {
						ionHeader.setEmpfaengerID(new Long(content));
					} else if (attr.equals("transEmpfaengerRolle")) {
						ionHeader.getTo().setEmpfaenger(new Long(content));
					} else if (attr.equals("transSequenznummer")) {
						ionHeader.setTransaktionsID(new Long(content));
					}
					
					buffer.put(attr).append(content);
	            } else {
	                buffer.put(attr).append("element not found");
	            }
			}
			
			if (logger.isDebugEnabled()) {
				logger.debug(buffer.toString());
			}
		}
		
		return ionHeader;
	}
	
}
