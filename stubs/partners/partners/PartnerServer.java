/* Starts the stand-ins of the partner servers PV Light calls (KOSE, AH, KVP, KVP-STATBER, DL, KVP-ALISE, ZVM) on localhost on their own CXF bus: the router at /ka/zvm (sys_zvm_endpoint = sys_zvm_wsdl_location) and per port type its WSDL and a direct endpoint at /ka/<name> (sys_*_wsdl_location = http://localhost:<port>/ka/<name>?wsdl); the WSDLs carry the ION WS-SecurityPolicy on every request (input) as the partners' WSDLs do, so PV Light signs and encrypts its requests when sys_ws_client_wss_header_enabled is on. main(port = 8090) for the README's start, start(port)/stop() for tests (port 0 = a free port). */
package partners;

import java.io.StringReader;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import javax.wsdl.extensions.UnknownExtensibilityElement;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;

import org.apache.cxf.Bus;
import org.apache.cxf.BusFactory;
import org.apache.cxf.endpoint.Server;
import org.apache.cxf.jaxws.JaxWsServerFactoryBean;
import org.apache.cxf.service.model.BindingOperationInfo;
import org.xml.sax.InputSource;

import vdv.ka.dl._2.DLPortType;
import vdv.ka.dl._2.DLServices;
import vdv.ka.kvp._2.KVPPortType;
import vdv.ka.kvp._2.KVPServices;
import vdv.ka.kvp_alise._2.KVPALISEPortType;
import vdv.ka.kvp_alise._2.KVPALISEServices;
import vdv.ka.kvp_statber._1.KVPSTATBERPortType;
import vdv.ka.kvp_statber._1.KVPSTATBERServices;

public class PartnerServer {

	/** WS-SecurityPolicy der Anfragen (wie ionSecurityPolicy in pvlight-context.xml): Body signiert und verschluesselt, X.509 */
	static final String ION_POLICY = "<wsp:Policy xmlns:wsp='http://www.w3.org/ns/ws-policy' xmlns:sp='http://docs.oasis-open.org/ws-sx/ws-securitypolicy/200702'>"
			+ "<sp:AsymmetricBinding><wsp:Policy><sp:InitiatorToken><wsp:Policy><sp:X509Token sp:IncludeToken="
			+ "'http://docs.oasis-open.org/ws-sx/ws-securitypolicy/200702/IncludeToken/AlwaysToRecipient'><wsp:Policy><sp:WssX509V3Token10/>"
			+ "</wsp:Policy></sp:X509Token></wsp:Policy></sp:InitiatorToken><sp:RecipientToken><wsp:Policy><sp:X509Token sp:IncludeToken="
			+ "'http://docs.oasis-open.org/ws-sx/ws-securitypolicy/200702/IncludeToken/Never'><wsp:Policy><sp:WssX509V3Token10/>"
			+ "<sp:RequireIssuerSerialReference/></wsp:Policy></sp:X509Token></wsp:Policy></sp:RecipientToken><sp:AlgorithmSuite><wsp:Policy>"
			+ "<sp:Basic128/></wsp:Policy></sp:AlgorithmSuite><sp:Layout><wsp:Policy><sp:Lax/></wsp:Policy></sp:Layout>"
			+ "<sp:OnlySignEntireHeadersAndBody/></wsp:Policy></sp:AsymmetricBinding><sp:Wss10><wsp:Policy><sp:MustSupportRefIssuerSerial/>"
			+ "</wsp:Policy></sp:Wss10><sp:SignedParts><sp:Body/></sp:SignedParts><sp:EncryptedParts><sp:Body/></sp:EncryptedParts></wsp:Policy>";

	public final Kose kose = new Kose();
	public final Ah ah = new Ah();
	public final Zvm zvm = new Zvm();
	public final Partner kvp = new Partner("kvp", KVPPortType.class, KVPServices.class);
	public final Partner kvpStat = new Partner("kvpstat", KVPSTATBERPortType.class, KVPSTATBERServices.class);
	public final Partner dl = new Partner("dl", DLPortType.class, DLServices.class);
	public final Partner kvpAlise = new Partner("kvpalise", KVPALISEPortType.class, KVPALISEServices.class);
	public final int port;
	private Bus bus;

	private PartnerServer(int port) {
		this.port = port;
	}

	public static PartnerServer start(int port) throws Exception {
		if (port == 0) {
			try (ServerSocket socket = new ServerSocket(0)) {
				port = socket.getLocalPort();
			}
		}
		PartnerServer server = new PartnerServer(port);
		server.publish();
		return server;
	}

	public List<Partner> partners() {
		return Arrays.asList(kose, ah, zvm, kvp, kvpStat, dl, kvpAlise);
	}

	/** http://localhost:port/ka/name (name "zvm" = Router) */
	public String url(String name) {
		return "http://localhost:" + port + "/ka/" + name;
	}

	public String routerUrl() {
		return url("zvm");
	}

	public String wsdlUrl(Partner partner) {
		return url(partner.name) + "?wsdl";
	}

	private void publish() throws Exception {
		// eigener Bus, ohne den Default-Bus von PV Light zu setzen oder zu ersetzen
		Bus defaultBus = BusFactory.getDefaultBus(false);
		Bus threadBus = BusFactory.getThreadDefaultBus(false);
		bus = BusFactory.newInstance().createBus();
		BusFactory.setDefaultBus(defaultBus);
		BusFactory.setThreadDefaultBus(threadBus);
		try {
			publish("zvm", Router.class, new Router(partners()), null, null);
			for (Partner p : partners()) {
				if (p.service != null) {
					WebServiceClient client = p.service.getAnnotation(WebServiceClient.class);
					for (Method getter : p.service.getMethods()) {
						if (getter.getReturnType() == p.port) {
							publish(p.name, p.port, p.portProxy(), new QName(client.targetNamespace(), client.name()),
									new QName(client.targetNamespace(), getter.getAnnotation(WebEndpoint.class).name()));
						}
					}
				}
			}
		} catch (Exception e) {
			stop();
			throw e;
		}
	}

	private void publish(String name, Class<?> serviceClass, Object bean, QName service, QName endpoint) {
		JaxWsServerFactoryBean factory = new JaxWsServerFactoryBean();
		factory.setBus(bus);
		factory.setAddress(url(name));
		factory.setServiceClass(serviceClass);
		factory.setServiceBean(bean);
		if (service != null) {
			factory.setServiceName(service);
			factory.setEndpointName(endpoint);
		}
		Server server = factory.create();
		if (service != null) {
			for (BindingOperationInfo op : server.getEndpoint().getEndpointInfo().getBinding().getOperations()) {
				UnknownExtensibilityElement policy = new UnknownExtensibilityElement();
				policy.setElementType(new QName("http://www.w3.org/ns/ws-policy", "Policy"));
				try {
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					dbf.setNamespaceAware(true);
					policy.setElement(dbf.newDocumentBuilder().parse(new InputSource(new StringReader(ION_POLICY))).getDocumentElement());
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
				op.getInput().addExtensor(policy);
			}
		}
	}

	/** Beendet alle Endpunkte und gibt den Port frei */
	public void stop() {
		if (bus != null) {
			bus.shutdown(true);
			bus = null;
		}
	}

	public static void main(String[] args) throws Exception {
		final PartnerServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		// Organisationsliste des AH wie die KAOrganisation-Zeilen in seed.sql
		server.ah.addOrg(4096, "PV", "PV Light", 3);
		server.ah.addOrg(4097, "KOSE", "Kontrollservice", 5);
		server.ah.addOrg(4098, "AH", "Applikationsherausgeber", 4);
		server.ah.addOrg(4099, "ZVM", "Zentraler Vermittlungsdienst", 6);
		server.ah.addOrg(4100, "KVP", "Kundenvertragspartner", 1);
		server.ah.addOrg(4101, "DL", "Dienstleister", 2);
		Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
		System.out.println("Partner-Server: Router " + server.routerUrl());
		for (Partner p : server.partners()) {
			if (p.service != null) {
				System.out.println("  " + p.name + ": " + server.wsdlUrl(p));
			}
		}
		Thread.currentThread().join();
	}
}
