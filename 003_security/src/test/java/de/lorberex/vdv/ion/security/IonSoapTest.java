/*
 * Round-trips the ION SOAP header through Spring beans from TestPki. A header built by the factory
 * is written by the decorator and parsed back from the SOAP header. The same addressing is then
 * parsed from kvp elements in the body. Finally the security config factory must derive the
 * expected keystore aliases for requests and responses, and report a missing sender ID as a
 * SecurityException caused by an AliasException.
 */
package de.lorberex.vdv.ion.security;

import static de.lorberex.vdv.ion.security.TestPki.bean;
import static org.junit.Assert.*;

import de.lorberex.vdv.ion.security.cert.alias.AliasException;
import de.lorberex.vdv.ion.security.cert.alias.AliasType;
import de.lorberex.vdv.ion.security.soap.SOAPParser;
import de.lorberex.vdv.ion.security.soap.header.SOAPHeaderDecorator;
import de.lorberex.vdv.ion.security.soap.header.SOAPHeaderFactory;
import de.lorberex.vdv.ion.security.soap.header.SOAPHeaderType;
import de.lorberex.vdv.ion.security.soap.routing.AdressTypeParser;
import de.lorberex.vdv.ion.security.soap.security.SecurityConfig;
import de.lorberex.vdv.ion.security.soap.security.SecurityConfigFactory;
import de.lorberex.vdv.ion.security.soap.security.SecurityException;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPMessage;

import org.junit.Test;

public class IonSoapTest {

	/** Sender 0x1A2B (Rolle 5) an Empfaenger 0x3C4D (Rolle 7) */
	private static SOAPHeaderType header() {
		// Each call builds a new header, so a test can change one field (as noSender does) without
		// affecting the others.
		SOAPHeaderType header = bean("ionHeaderFactory", SOAPHeaderFactory.class).createSOAPHeader();
		// 0x1A2B is 6699 and 0x3C4D is 15437, the decimal values used in the body below.
		header.setSenderID(0x1A2BL);
		header.setSenderRolle(5L);
		header.setEmpfaengerID(0x3C4DL);
		header.setTransaktionsID(4711L);
		// The address parser turns the URL into the To address; "kvpService" becomes the service
		// name. The 7 here is the receiver role that appears in the expected aliases.
		header.setTo(bean("ionHeaderAdressParser", AdressTypeParser.class).parse("http://vdvka/7/2/kvpService"));
		return header;
	}

	@Test
	public void headerWrittenByDecoratorIsParsedBack() throws Exception {
		SOAPMessage msg = MessageFactory.newInstance().createMessage();
		SOAPHeaderType header = header();
		bean("ionHeaderDecorator", SOAPHeaderDecorator.class).decorate(msg.getSOAPHeader(), header);
		// saveChanges commits the header elements added by the decorator before they are parsed
		// back.
		msg.saveChanges();

		SOAPHeaderType parsed = bean("ionHeaderParser", SOAPParser.class).parse(msg.getSOAPHeader(), msg);
		// The parsed header must equal the original as a whole, not just the fields checked below.
		assertEquals(header, parsed);
		assertEquals("kvpService", parsed.getTo().getDienstName());

		SOAPElement request = msg.getSOAPBody().addChildElement("request", "kvp", "http://vdv/ka/kvp/1");
		// The values match the header fields: 6699 = 0x1A2B, role 5, 15437 = 0x3C4D, receiver role
		// 7, and 4711 as the transaction ID.
		String[] names = { "transSender_ID", "transSenderRolle", "transEmpfaenger_ID", "transEmpfaengerRolle", "transSequenznummer" };
		String[] values = { "6699", "5", "15437", "7", "4711" };
		for (int i = 0; i < names.length; i++) {
			request.addChildElement(names[i], "kvp").addTextNode(values[i]);
		}
		// The body parser takes the same fields from the request element's children instead of
		// from header elements.
		SOAPHeaderType fromBody = bean("ionBodyParser", SOAPParser.class).parse(msg.getSOAPBody(), msg);
		assertEquals(header.getSenderID(), fromBody.getSenderID());
		assertEquals(header.getSenderRolle(), fromBody.getSenderRolle());
		assertEquals(header.getEmpfaengerID(), fromBody.getEmpfaengerID());
		assertEquals(header.getTo().getEmpfaenger(), fromBody.getTo().getEmpfaenger());
		assertEquals(header.getTransaktionsID(), fromBody.getTransaktionsID());
	}

	@Test
	public void securityConfigTakesAliasesOfSenderAndReceiver() throws Exception {
		SecurityConfigFactory factory = bean("ionSecConfigFactory", SecurityConfigFactory.class);
		// For a request, the config encrypts for the receiver and signs as the sender. With format
		// %04x_%02d_suffix, receiver 0x3C4D and role 7 give "3c4d_07_enc".
		SecurityConfig out = factory.createSignEncryptConfig(header());
		assertEquals("3c4d_07_enc", out.getCryptAlias().toString());
		assertEquals("1a2b_05_sig", out.getSignAlias().toString());

		// Antwort an 0x1A2B: entschluesseln mit dem eigenen Schluessel, Signatur des Partners
		SecurityConfig in = factory.createSignDecryptConfig(header().getResponseHeader());
		// DECRYPTION has the same "enc" suffix as ENCRYPTION, so only the type distinguishes the
		// two aliases; the string is identical.
		assertEquals(AliasType.DECRYPTION, in.getCryptAlias().getType());
		assertEquals("1a2b_05_enc", in.getCryptAlias().toString());
		assertEquals("3c4d_07_sig", in.getSignAlias().toString());

		SOAPHeaderType noSender = header();
		// Without an organisation ID no alias can be formed; the factory must wrap the
		// AliasException in a SecurityException.
		noSender.setSenderID(null);
		try {
			factory.createSignEncryptConfig(noSender);
			fail("alias without organisation id created");
		} catch (SecurityException e) {
			assertTrue(e.getCause() instanceof AliasException);
		}
	}
}
