/* Stand-in for the VDV-KA schema class vdv.ka.dl._2.DLServices (generated from the VDV-KA WSDL, which is not available here); only the members PV Light calls. */
package vdv.ka.dl._2;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;

@WebServiceClient(name = "DLServices", targetNamespace = "http://vdv/ka/dl/2")
public class DLServices extends Service {

	public static final QName SERVICE_QNAME = new QName("http://vdv/ka/dl/2", "DLServices");
	public static final QName PORT_QNAME = new QName("http://vdv/ka/dl/2", "DLPort");

	public DLServices(URL wsdlLocation) {
		super(wsdlLocation, SERVICE_QNAME);
	}

	@WebEndpoint(name = "DLPort")
	public DLPortType getDLPort() {
		return super.getPort(PORT_QNAME, DLPortType.class);
	}
}
