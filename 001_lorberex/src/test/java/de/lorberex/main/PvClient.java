/*
 * Builds CXF JAX-WS client proxies for PV Light's endpoints and adds an outgoing interceptor that
 * writes an ION SOAP header on every request. The header holds the caller's sender organisation
 * and role, receiver 4096, a transaction ID taken from the clock, and a target address ending in
 * the name of the called operation. The SAAJ interceptor runs first so the message is available as
 * a SAAJ SOAPMessage that the header code can edit.
 */
package de.lorberex.main;

import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.binding.soap.interceptor.AbstractSoapInterceptor;
import org.apache.cxf.binding.soap.saaj.SAAJOutInterceptor;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;
import org.apache.cxf.phase.Phase;

import de.lorberex.vdv.ion.security.soap.header.SOAPHeaderType;
import de.lorberex.vdv.ion.security.soap.header.ion.IONSOAPHeaderDecorator;
import de.lorberex.vdv.ion.security.soap.header.ion.IONSOAPHeaderFactory;
import de.lorberex.vdv.ion.security.soap.routing.ion.IONSOAPHeaderAdressTypeParser;

/** Client eines Partners (ohne Angabe: Organisation 4100, KVP) fuer die Endpunkte von PV Light; schreibt den ION-Header wie die Partner. */
public final class PvClient {

	/**
	 * Only static factory methods; no instances.
	 */
	private PvClient() {
	}

	public static <T> T port(Class<T> portType, String address) {
		// Default sender: organisation 4100, role 1.
		return port(portType, address, 4100L, 1L);
	}

	/** Client eines Senders (Organisation, Rolle) an PV Light (Organisation 4096, Rolle 3) */
	public static <T> T port(Class<T> portType, String address, final long senderID, final long senderRolle) {
		JaxWsProxyFactoryBean factory = new JaxWsProxyFactoryBean();
		factory.setServiceClass(portType);
		factory.setAddress(address);
		// Turns the outgoing message into a SAAJ SOAPMessage, which handleMessage below reads with
		// getContent.
		factory.getOutInterceptors().add(new SAAJOutInterceptor());
		factory.getOutInterceptors().add(new AbstractSoapInterceptor(Phase.PRE_PROTOCOL) {
			{
				// Within PRE_PROTOCOL this interceptor is ordered after the SAAJ one, so the
				// SOAPMessage exists when the header is written.
				addAfter(SAAJOutInterceptor.class.getName());
			}

			@Override
			public void handleMessage(SoapMessage message) throws Fault {
				// A fresh header for every message, so each call gets its own transaction ID.
				SOAPHeaderType header = new IONSOAPHeaderFactory().createSOAPHeader();
				header.setSenderID(senderID);
				header.setSenderRolle(senderRolle);
				header.setEmpfaengerID(4096L);
				// Keeps the last six digits of the nanosecond clock, e.g. 123456789012 becomes
				// 789012; IDs lie between 0 and 999999.
				header.setTransaktionsID(System.nanoTime() % 1000000L);
				// The local name of the called operation, such as reqAMK_1_3_0, is appended to the
				// fixed address prefix.
				String operation = message.getExchange().getBindingOperationInfo().getName().getLocalPart();
				header.setTo(new IONSOAPHeaderAdressTypeParser().parse("http://vdvka/3/2/" + operation));
				try {
					SOAPMessage soap = message.getContent(SOAPMessage.class);
					// Reuses the envelope's header if there is one, otherwise adds one.
					SOAPHeader soapHeader = soap.getSOAPHeader() != null ? soap.getSOAPHeader() : soap.getSOAPPart().getEnvelope().addHeader();
					new IONSOAPHeaderDecorator().decorate(soapHeader, header);
				} catch (SOAPException e) {
					// Wrapping the SOAPException in a Fault aborts the call.
					throw new Fault(e);
				}
			}
		});
		return factory.create(portType);
	}
}
