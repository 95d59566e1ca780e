/* Stand-in for the ZVM routing address (sys_zvm_endpoint, also sys_zvm_wsdl_location): PV Light sends the operations of every port type (KOSE, AH, KVP, KVP-STATBER, DL, KVP-ALISE, ZVM) to this one address; the request element (the @WebParam QName of the VDV-KA port interfaces) selects partner and operation, the answer element is the operation's @WebResult, a declared fault (e.g. TXAMsg) goes back as SOAP fault with its @WebFault detail. */
package partners;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPFactory;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.Provider;
import javax.xml.ws.Service;
import javax.xml.ws.ServiceMode;
import javax.xml.ws.WebFault;
import javax.xml.ws.WebServiceProvider;
import javax.xml.ws.soap.SOAPFaultException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

@WebServiceProvider(serviceName = "PartnerRouter", portName = "PartnerRouterPort", targetNamespace = "http://partners/")
@ServiceMode(Service.Mode.MESSAGE)
public class Router implements Provider<SOAPMessage> {

	private static final Logger LOG = LoggerFactory.getLogger(Router.class);

	private final Map<QName, Object[]> routes = new HashMap<QName, Object[]>();
	private final JAXBContext context;

	public Router(List<Partner> partners) throws Exception {
		Set<Class<?>> types = new HashSet<Class<?>>();
		for (Partner partner : partners) {
			for (Method m : partner.port.getMethods()) {
				for (Annotation a : m.getParameterAnnotations()[0]) {
					if (a instanceof WebParam) {
						QName element = new QName(((WebParam) a).targetNamespace(), ((WebParam) a).name());
						if (routes.put(element, new Object[] { partner, m }) != null) {
							throw new IllegalStateException("Anfrage-Element mehrfach belegt: " + element);
						}
					}
				}
				types.add(m.getParameterTypes()[0]);
				types.add(m.getReturnType());
			}
		}
		context = JAXBContext.newInstance(types.toArray(new Class<?>[types.size()]));
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public SOAPMessage invoke(SOAPMessage request) {
		Object answer;
		Method m;
		try {
			Node body = request.getSOAPBody().getFirstChild();
			while (!(body instanceof Element)) {
				body = body.getNextSibling();
			}
			QName element = new QName(body.getNamespaceURI(), body.getLocalName());
			Object[] route = routes.get(element);
			if (route == null) {
				throw fault("Keine Operation fuer das Element " + element, null, null);
			}
			Partner partner = (Partner) route[0];
			m = (Method) route[1];
			Object tx = context.createUnmarshaller().unmarshal(body, m.getParameterTypes()[0]).getValue();
			LOG.info("{}.{} empfangen", partner.name, m.getName());
			try {
				answer = partner.invoke(null, m, new Object[] { tx });
			} catch (Exception e) {
				WebFault wf = e.getClass().getAnnotation(WebFault.class);
				if (wf == null) {
					LOG.error(partner.name + "." + m.getName(), e);
					throw fault(partner.name + "." + m.getName() + ": " + e, null, null);
				}
				throw fault(e.getMessage(), new QName(wf.targetNamespace(), wf.name()), e.getClass().getMethod("getFaultInfo").invoke(e));
			}
		} catch (SOAPFaultException e) {
			throw e;
		} catch (Throwable e) {
			throw fault(e.toString(), null, null);
		}
		try {
			SOAPMessage response = MessageFactory.newInstance().createMessage();
			WebResult out = m.getAnnotation(WebResult.class);
			context.createMarshaller().marshal(new JAXBElement(new QName(out.targetNamespace(), out.name()), m.getReturnType(), answer),
					response.getSOAPBody());
			response.saveChanges();
			return response;
		} catch (Exception e) {
			throw fault(e.toString(), null, null);
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private SOAPFaultException fault(String text, QName detail, Object info) {
		try {
			SOAPFault fault = SOAPFactory.newInstance().createFault(text, new QName(SOAPConstants.URI_NS_SOAP_1_1_ENVELOPE, "Server"));
			if (info != null) {
				context.createMarshaller().marshal(new JAXBElement(detail, info.getClass(), info), fault.addDetail());
			}
			return new SOAPFaultException(fault);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
