/* Stand-in for the VDV-KA service client class vdv.ka.kvp_statber._1.KVPSTATBERServices (generated from the VDV-KA WSDL, which is not available here); only the members PV Light calls. */
package vdv.ka.kvp_statber._1;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;

@WebServiceClient(name = "KVPSTATBERServices", targetNamespace = "http://vdv/ka/kvp-statber/1")
public class KVPSTATBERServices extends Service {

	public static final QName SERVICE_QNAME = new QName("http://vdv/ka/kvp-statber/1", "KVPSTATBERServices");
	public static final QName PORT_QNAME = new QName("http://vdv/ka/kvp-statber/1", "KVPPortSTATBER");

	public KVPSTATBERServices(URL wsdlLocation) {
		super(wsdlLocation, SERVICE_QNAME);
	}

	@WebEndpoint(name = "KVPPortSTATBER")
	public KVPSTATBERPortType getKVPPortSTATBER() {
		return super.getPort(PORT_QNAME, KVPSTATBERPortType.class);
	}
}
