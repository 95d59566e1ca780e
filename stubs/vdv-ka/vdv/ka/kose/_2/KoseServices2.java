/* Stand-in for the VDV-KA service client class vdv.ka.kose._2.KoseServices2 (generated from the VDV-KA WSDL, which is not available here); only the members PV Light calls. */
package vdv.ka.kose._2;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;

@WebServiceClient(name = "KoseServices2", targetNamespace = "http://vdv/ka/kose/2")
public class KoseServices2 extends Service {

	public static final QName SERVICE_QNAME = new QName("http://vdv/ka/kose/2", "KoseServices2");
	public static final QName PORT_QNAME = new QName("http://vdv/ka/kose/2", "KosePort");

	public KoseServices2(URL wsdlLocation) {
		super(wsdlLocation, SERVICE_QNAME);
	}

	@WebEndpoint(name = "KosePort")
	public KosePortType getKosePort() {
		return super.getPort(PORT_QNAME, KosePortType.class);
	}
}
