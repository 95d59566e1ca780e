/*
 * Checks the JAXB binding of the VDV-KA types, the ermitteleBaseType() lookup of the transaction
 * header, and that UrlTestMain.main runs. The TXABER test parses hand-written XML, marshals the
 * result and parses that output again. It then compares the second parse with the first parse or
 * with literals.
 */
package vdv.ka;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;

import org.junit.Test;

import de.lorberex.UrlTestMain;
import vdv.ka.ion._2.IONTXHEADERType;
import vdv.ka.kose._2.TXSLNMRespType;
import vdv.ka.kose.attachments._2.TXSLBERType;
import vdv.ka.kvp_dl_pv._2.TXABERType;
import vdv.ka.kvp_dl_pv._2.TXEBERType;

/** Die Stand-ins der VDV-KA Schema-Klassen: JAXB, ermitteleBaseType() und die PV-ALISE-WSDL im Klassenpfad. */
public class VdvKaSchemaTest {

	/**
	 * Namespace URIs bound to the prefixes k and i in the test XML; KVP also names the root
	 * element when marshalling.
	 */
	private static final String KVP = "http://vdv/ka/kvp-dl-pv/2";
	private static final String ION = "http://vdv/ka/ion/2";

	@Test
	public void txaberRoundTripsThroughJaxb() throws Exception {
		// Both binary elements carry base64 text; the assertions at the end expect 1, 2, 3, 4 and
		// 0x85, 3, 10, 11, 12 after the round trip.
		String xml = "<k:TXABER xmlns:k='" + KVP + "' xmlns:i='" + ION + "'>"
				+ "<i:txbase><i:transAuftrag>reqABER</i:transAuftrag><i:transEmpfaenger_ID>4660</i:transEmpfaenger_ID>"
				+ "<i:transEmpfaengerRolle>4</i:transEmpfaengerRolle>"
				+ "<i:transTransaktionsZeitpunkt>2026-12-01T10:15:30+01:00</i:transTransaktionsZeitpunkt></i:txbase>"
				+ "<k:ausgabeTransaktionBerechtigung><i:transaktionsdaten>AQIDBA==</i:transaktionsdaten></k:ausgabeTransaktionBerechtigung>"
				+ "<k:berechtigungTarifbereich>hQMKCww=</k:berechtigungTarifbereich></k:TXABER>";
		JAXBContext context = JAXBContext.newInstance(TXABERType.class);
		// unmarshal with a declared type binds the root element to TXABERType, and getValue
		// unwraps the JAXBElement.
		TXABERType tx = context.createUnmarshaller().unmarshal(new StreamSource(new StringReader(xml)), TXABERType.class).getValue();

		StringWriter out = new StringWriter();
		// Wrapping in a JAXBElement supplies the root element name TXABER in the KVP namespace to
		// the marshaller.
		context.createMarshaller().marshal(new JAXBElement<TXABERType>(new QName(KVP, "TXABER"), TXABERType.class, tx), out);
		TXABERType back = context.createUnmarshaller().unmarshal(new StreamSource(new StringReader(out.toString())), TXABERType.class).getValue();

		IONTXHEADERType header = back.getTxbase();
		assertEquals("reqABER", header.getTransAuftrag());
		assertEquals(4660L, header.getTransEmpfaengerID());
		// Compared with the first parse rather than a literal, so only preservation across the
		// round trip is checked.
		assertEquals(tx.getTxbase().getTransEmpfaengerRolle(), header.getTransEmpfaengerRolle());
		// Compared in milliseconds, so the instant must survive while the Calendar's time zone may
		// differ.
		assertEquals(tx.getTxbase().getTransTransaktionsZeitpunkt().getTimeInMillis(), header.getTransTransaktionsZeitpunkt().getTimeInMillis());
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, back.getAusgabeTransaktionBerechtigung().getTransaktionsdaten());
		assertArrayEquals(new byte[] { (byte) 0x85, 3, 10, 11, 12 }, back.getBerechtigungTarifbereich());
	}

	@Test
	public void ermitteleBaseTypeFindsTheHeader() {
		TXEBERType eber = new TXEBERType();
		eber.setTxbase(new IONTXHEADERType());
		// ermitteleBaseType() must return an object holding the very same header instance.
		assertSame(eber.getTxbase(), eber.ermitteleBaseType().getTxbase());

		// ein Sperrlisten-Eintrag haelt den Kopf der KOSE-Antwort, aus der er stammt
		TXSLNMRespType antwort = new TXSLNMRespType();
		antwort.setTxbase(new IONTXHEADERType());
		TXSLBERType eintrag = new TXSLBERType();
		eintrag.setTxBaseVonTXResp(antwort);
		assertSame(antwort.getTxbase(), eintrag.ermitteleBaseType().getTxbase());
	}

	@Test
	public void pvAliseWsdlIsOnTheClassPath() throws Exception {
		// Passes as long as main returns without throwing.
		UrlTestMain.main(new String[0]);
	}
}
