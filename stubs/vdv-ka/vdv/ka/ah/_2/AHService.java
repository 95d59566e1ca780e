/* Stand-in for the VDV-KA schema class vdv.ka.ah._2.AHService (generated from the VDV-KA WSDL, which is not available here); only the members PV Light calls. */
package vdv.ka.ah._2;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;

@WebServiceClient(name = "AHService", targetNamespace = "http://vdv/ka/ah/2")
public class AHService extends Service {

	public static final QName SERVICE_QNAME = new QName("http://vdv/ka/ah/2", "AHService");
	public static final QName PORT_QNAME = new QName("http://vdv/ka/ah/2", "AHPort");

	public AHService(URL wsdlLocation) {
		super(wsdlLocation, SERVICE_QNAME);
	}

	@WebEndpoint(name = "AHPort")
	public AHPortType getAHPort() {
		return super.getPort(PORT_QNAME, AHPortType.class);
	}
}
