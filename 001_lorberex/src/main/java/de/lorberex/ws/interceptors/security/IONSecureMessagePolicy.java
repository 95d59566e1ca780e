/*
 * Decides whether a SOAP message must be signed by combining two checks. At startup, initialize
 * fills a set with the qualified names of the web methods declared on Zvm. shouldBeSecured first
 * resolves the current operation's name and returns false if that name is in the set. Otherwise it
 * inspects the effective WS-Policy, which must still require more than a bare Wss10 assertion.
 * Spring has to run initialize before any shouldBeSecured call, because the set is only created
 * there.
 */
package de.lorberex.ws.interceptors.security;

import de.lorberex.services.WSCache;
import de.lorberex.vdv.ion.security.soap.header.SOAPHeaderType;
import de.lorberex.vdv.ion.security.soap.routing.AdressType;
import de.lorberex.ws.context.ExchangeContext;
import de.lorberex.ws.context.MessageDirection;
import de.lorberex.ws.soap.SoapMessageHelper;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.jws.WebMethod;
import javax.jws.WebService;
import javax.xml.namespace.QName;

import org.apache.cxf.Bus;
import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.endpoint.Endpoint;
import org.apache.cxf.message.Exchange;
import org.apache.cxf.message.MessageUtils;
import org.apache.cxf.service.model.BindingOperationInfo;
import org.apache.cxf.service.model.EndpointInfo;
import org.apache.cxf.service.model.OperationInfo;
import org.apache.cxf.ws.policy.EffectivePolicy;
import org.apache.cxf.ws.policy.PolicyEngine;
import org.apache.cxf.ws.security.policy.model.Wss10;
import org.apache.neethi.Assertion;
import org.apache.neethi.PolicyComponent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import vdv.ka.zvm.common._1.Zvm;

@Service
public class IONSecureMessagePolicy implements SecureMessagePolicy {
	private static final Logger logger = LoggerFactory.getLogger(IONSecureMessagePolicy.class);

	/**
	 * Webservicecache
	 */
	@Autowired
	private WSCache wsCache;

	/**
	 * Liste der nicht signierten Operationen
	 */
	private Set<QName> nonSecuredOperations;

	@PostConstruct
	public void initialize() {
		nonSecuredOperations = new HashSet<QName>();
		WebService webServiceAnnotation = Zvm.class.getAnnotation(WebService.class);

		if (webServiceAnnotation != null) {
			String zvmNamespace = webServiceAnnotation.targetNamespace();
			Method[] methods = Zvm.class.getMethods();

			for (Method method : methods) {
				if (method.getAnnotation(WebMethod.class) != null) {
					nonSecuredOperations.add(new QName(zvmNamespace, method.getName()));
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see de.lorberex.ws.interceptors.security.SecureMessagePolicy#shouldBeSecured(de.lorberex.ws.context.ExchangeContext,
	 * de.lorberex.ws.context.MessageDirection)
	 */
	@Override
	public boolean shouldBeSecured(ExchangeContext exchangeContext, MessageDirection msgDirection) {
		// The name check runs first, so the policy engine is only consulted for operations that
		// are not exempt.
		if (!isSecureOperation(exchangeContext)) {
			return false;
		}
		return isSecurePolicy(exchangeContext);
	}

	/**
	 * Pruefen, ob eine Service Methode nicht signiert werden soll oder darf
	 *
	 * @param exchangeContext Hilfsobjekt
	 * @return Liefert false, wenn Operation nicht signiert werden darf
	 */
	private boolean isSecureOperation(ExchangeContext exchangeContext) {
		QName operation = null;
		// CXF's operation info is preferred. Without it, the name is rebuilt from the To address
		// of the ION header that was stored in the exchange context.
		OperationInfo opInfo = SoapMessageHelper.getOperationInfo(exchangeContext.getMessage());

		if (opInfo != null) {
			operation = opInfo.getName();
		} else {
			SOAPHeaderType ionHeader = exchangeContext.get(ExchangeContext.ExchangeContextEnum.ION_HEADER,
					SOAPHeaderType.class);

			if (ionHeader != null) {
				AdressType to = ionHeader.getTo();

				if (to != null) {
					String namespace = null;
					/* Einige Dienste liegen ausserhalb des Namespaces pvStatBer */
					if (wsCache.getPvStatBerServiceNamespaceVersion().equals(to.getVersion()) &&
							!wsCache.getPVServiceMethodNames().contains(to.getDienstName())) {
						namespace = wsCache.getPvStatBerServiceNamespace();
					} else {
						namespace = wsCache.getPvServiceNamespace();
					}
					operation = new QName(namespace, to.getDienstName());
				}
			}
		}

		// If no name could be resolved, operation stays null. Only real QNames are ever added to
		// the set, so a null name counts as secured.
		if (nonSecuredOperations.contains(operation)) {
			return false;
		}
		return true;
	}

	/**
	 * Fuer jede Servicemethode wird ermittelt, ob eine Policy-Alternative nur aus der Assertion Wss10 besteht; in
	 * diesem Fall muss nicht signiert werden.
	 *
	 * @param exchangeContext Hilfsobjekt
	 * @return Liefert true, wenn Operation signiert werden muss
	 */
	private boolean isSecurePolicy(ExchangeContext exchangeContext) {
		// Starts as true, and every early return below keeps it. So missing binding info, endpoint
		// or policy engine all mean the message gets signed.
		boolean isSecurePolicy = true;
		SoapMessage message = exchangeContext.getMessage();
		Exchange exchange = message.getExchange();
		BindingOperationInfo bindingOpInfo = exchange.get(BindingOperationInfo.class);

		if (bindingOpInfo == null) {
			if (logger.isDebugEnabled()) {
				logger.debug("BindingOperationInfo not found");
			}
			return isSecurePolicy;
		}
		Endpoint endpoint = exchange.get(Endpoint.class);

		if (endpoint == null) {
			if (logger.isDebugEnabled()) {
				logger.debug("Endpoint not found");
			}
			return isSecurePolicy;
		}
		Bus bus = exchange.get(Bus.class);
		PolicyEngine policyEngine = bus.getExtension(PolicyEngine.class);

		if (policyEngine == null) {
			if (logger.isDebugEnabled()) {
				logger.debug("PolicyEngine not found");
			}
			return isSecurePolicy;
		}
		EndpointInfo ei = endpoint.getEndpointInfo();
		EffectivePolicy effectivePolicy = message.get(EffectivePolicy.class);

		// A policy already stored on the message wins. Otherwise a requestor uses the client
		// response policy and a server uses the server request policy, which in both cases is the
		// policy for the incoming message.
		if (effectivePolicy == null) {
			if (MessageUtils.isRequestor(message)) {
				effectivePolicy = policyEngine.getEffectiveClientResponsePolicy(ei, bindingOpInfo);
			} else {
				effectivePolicy = policyEngine.getEffectiveServerRequestPolicy(ei, bindingOpInfo);
			}
		}
		Iterator<List<Assertion>> alternatives = effectivePolicy.getPolicy().getAlternatives();

		// The loop stops at the first alternative made of exactly one Wss10 assertion. For
		// alternatives [[Wss10], [Wss10, X]] the first one yields false. An alternative [Wss10, X]
		// alone has size 2 and keeps true, and so do no alternatives at all.
		while (isSecurePolicy && alternatives.hasNext()) {
			List<Assertion> alternative = alternatives.next();
			int alternativCount = alternative.size();

			for (PolicyComponent component : alternative) {
				if ((alternativCount == 1) && (component instanceof Wss10)) {
					isSecurePolicy = false;
				}
			}
		}
		return isSecurePolicy;
	}
}
