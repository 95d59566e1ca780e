/*
 * Builds the KA header namespace and routing version for a SOAP message. The header namespace is
 * the base namespace from WSCache plus a version suffix, chosen by whether the current operation's
 * name matches a method name of Zvm. The routing version comes from the binding name, with "2" as
 * the default.
 */
package de.lorberex.ws.soap.ns;

import de.lorberex.services.WSCache;
import de.lorberex.ws.soap.SoapMessageHelper;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.service.model.BindingInfo;
import org.apache.cxf.service.model.OperationInfo;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import vdv.ka.zvm.common._1.Zvm;

@Service
public class IONBindingNamespaceMapper implements BindingNamespaceMapper {
	
	@Autowired
	private WSCache cache;
	
	/**
	 * Holds method names only, so overloads collapse into one entry.
	 */
	private Set<String> zvmMethods = new HashSet<String>();
	
	/**
	 * Runs after injection and before any lookup; without it the set stays empty and every
	 * operation gets suffix "2".
	 */
	@PostConstruct
	private void init() {
		Method[] methods = Zvm.class.getMethods();
		for (Method method : methods) {
			zvmMethods.add(method.getName());
		}
	}

	@Override
	public String getKaHeaderNamespace(SoapMessage message) {
		// get namespace version
		OperationInfo opInfo = SoapMessageHelper.getOperationInfo(message);
		String namespace = cache.getIonKaNamespace();
		// An operation named like a Zvm method gets base plus the cached version; any other
		// operation, or a null opInfo, gets base plus "2".
		if (opInfo != null && zvmMethods.contains(opInfo.getName().getLocalPart())) {
			// version for Zentrale Vergabemanager
			namespace += cache.getIonKaNamespaceVersion();
		} else {
			// version for all other Dienste
			namespace += "2";
		}
		
		return namespace;
	}
	
	@Override
	public String getKaRoutingVersion(SoapMessage message) {
		// get namespace version
		BindingInfo bindingInfo = SoapMessageHelper.getBindingInfo(message);
		// With no binding info the version falls back to "2".
		if (bindingInfo != null) {
			return NamespaceHelper.getNamespaceVersion(bindingInfo.getName());
		} else {
			// default
			return "2";
		}
	}
}
