/* Stand-in for the VDV-KA schema class vdv.ka.kose._2.ObjectFactory (generated from the VDV-KA XSD, which is not available here); only the element creators whose names PV Light passes as factory method names (createTXSLNMREQ, ..., createTXKKPRODLISTREQ). */
package vdv.ka.kose._2;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

	private static final QName _TXSLNMREQ_QNAME = new QName("http://vdv/ka/kose/2", "TXSLNMREQ");
	private static final QName _TXSLDNMREQ_QNAME = new QName("http://vdv/ka/kose/2", "TXSLDNMREQ");
	private static final QName _TXSLKSYMREQ_QNAME = new QName("http://vdv/ka/kose/2", "TXSLKSYMREQ");
	private static final QName _TXSLKASYMREQ_QNAME = new QName("http://vdv/ka/kose/2", "TXSLKASYMREQ");
	private static final QName _TXSLORGREQ_QNAME = new QName("http://vdv/ka/kose/2", "TXSLORGREQ");
	private static final QName _TXSLSAMREQ_QNAME = new QName("http://vdv/ka/kose/2", "TXSLSAMREQ");
	private static final QName _TXKKPRODLISTREQ_QNAME = new QName("http://vdv/ka/kose/2", "TXKKPRODLISTREQ");

	public ObjectFactory() {
	}

	@XmlElementDecl(namespace = "http://vdv/ka/kose/2", name = "TXSLNMREQ")
	public JAXBElement<TXSLReqType> createTXSLNMREQ(TXSLReqType value) {
		return new JAXBElement<TXSLReqType>(_TXSLNMREQ_QNAME, TXSLReqType.class, null, value);
	}

	@XmlElementDecl(namespace = "http://vdv/ka/kose/2", name = "TXSLDNMREQ")
	public JAXBElement<TXSLDNMReqType> createTXSLDNMREQ(TXSLDNMReqType value) {
		return new JAXBElement<TXSLDNMReqType>(_TXSLDNMREQ_QNAME, TXSLDNMReqType.class, null, value);
	}

	@XmlElementDecl(namespace = "http://vdv/ka/kose/2", name = "TXSLKSYMREQ")
	public JAXBElement<TXSLReqType> createTXSLKSYMREQ(TXSLReqType value) {
		return new JAXBElement<TXSLReqType>(_TXSLKSYMREQ_QNAME, TXSLReqType.class, null, value);
	}

	@XmlElementDecl(namespace = "http://vdv/ka/kose/2", name = "TXSLKASYMREQ")
	public JAXBElement<TXSLReqType> createTXSLKASYMREQ(TXSLReqType value) {
		return new JAXBElement<TXSLReqType>(_TXSLKASYMREQ_QNAME, TXSLReqType.class, null, value);
	}

	@XmlElementDecl(namespace = "http://vdv/ka/kose/2", name = "TXSLORGREQ")
	public JAXBElement<TXSLReqType> createTXSLORGREQ(TXSLReqType value) {
		return new JAXBElement<TXSLReqType>(_TXSLORGREQ_QNAME, TXSLReqType.class, null, value);
	}

	@XmlElementDecl(namespace = "http://vdv/ka/kose/2", name = "TXSLSAMREQ")
	public JAXBElement<TXSLReqType> createTXSLSAMREQ(TXSLReqType value) {
		return new JAXBElement<TXSLReqType>(_TXSLSAMREQ_QNAME, TXSLReqType.class, null, value);
	}

	@XmlElementDecl(namespace = "http://vdv/ka/kose/2", name = "TXKKPRODLISTREQ")
	public JAXBElement<TXKKPRODLISTReqType> createTXKKPRODLISTREQ(TXKKPRODLISTReqType value) {
		return new JAXBElement<TXKKPRODLISTReqType>(_TXKKPRODLISTREQ_QNAME, TXKKPRODLISTReqType.class, null, value);
	}
}
