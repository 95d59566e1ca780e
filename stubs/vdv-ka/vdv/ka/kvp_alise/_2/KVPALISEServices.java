/* Stand-in for the VDV-KA service client class vdv.ka.kvp_alise._2.KVPALISEServices (generated from the VDV-KA WSDL, which is not available here); only the members PV Light calls. */
package vdv.ka.kvp_alise._2;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;

@WebServiceClient(name = "KVPALISEServices", targetNamespace = "http://vdv/ka/kvp-alise/2")
public class KVPALISEServices extends Service {

	public static final QName SERVICE_QNAME = new QName("http://vdv/ka/kvp-alise/2", "KVPALISEServices");
	public static final QName PORT_QNAME = new QName("http://vdv/ka/kvp-alise/2", "KVPALISEPort");

	public KVPALISEServices(URL wsdlLocation) {
		super(wsdlLocation, SERVICE_QNAME);
	}

	@WebEndpoint(name = "KVPALISEPort")
	public KVPALISEPortType getKVPALISEPort() {
		return super.getPort(PORT_QNAME, KVPALISEPortType.class);
	}
}
