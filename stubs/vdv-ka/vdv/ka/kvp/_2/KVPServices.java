/* Stand-in for the VDV-KA service client class vdv.ka.kvp._2.KVPServices (generated from the VDV-KA WSDL, which is not available here); only the members PV Light calls. */
package vdv.ka.kvp._2;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;

@WebServiceClient(name = "KVPServices", targetNamespace = "http://vdv/ka/kvp/2")
public class KVPServices extends Service {

	public static final QName SERVICE_QNAME = new QName("http://vdv/ka/kvp/2", "KVPServices");
	public static final QName PORT_QNAME = new QName("http://vdv/ka/kvp/2", "KVPPort");

	public KVPServices(URL wsdlLocation) {
		super(wsdlLocation, SERVICE_QNAME);
	}

	@WebEndpoint(name = "KVPPort")
	public KVPPortType getKVPPort() {
		return super.getPort(PORT_QNAME, KVPPortType.class);
	}
}
