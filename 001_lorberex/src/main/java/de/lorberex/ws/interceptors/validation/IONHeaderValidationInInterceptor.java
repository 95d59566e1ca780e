/*
 * Validates the ION header of an inbound SOAP message before any WS-Security processing. It takes
 * the ION header and the SOAP action method from the inbound ExchangeContext and works out the
 * routing version the message should use. All three go through a ValidationContext to the
 * elements, receiver and routing validators. A failure is logged and rethrown as a CXF Fault,
 * which stops the inbound chain.
 */
package de.lorberex.ws.interceptors.validation;

import de.lorberex.services.WSCache;
import de.lorberex.vdv.ion.security.soap.header.SOAPHeaderType;
import de.lorberex.vdv.ion.security.soap.routing.AdressType;
import de.lorberex.ws.context.ExchangeContext;
import de.lorberex.ws.context.ExchangeContext.ExchangeContextEnum;
import de.lorberex.ws.context.MessageDirection;
import de.lorberex.ws.interceptors.AbstractIONInterceptor;
import de.lorberex.ws.interceptors.header.IONHeaderInInterceptor;
import de.lorberex.ws.interceptors.security.IONSecurityInInterceptor;
import de.lorberex.ws.soap.SoapMessageHelper;
import de.lorberex.ws.validation.IONValidator;
import de.lorberex.ws.validation.context.ValidationContext;
import de.lorberex.ws.validation.context.ValidationContext.ValidationContextEnum;
import de.lorberex.ws.validation.exception.IONValidationException;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.binding.soap.saaj.SAAJInInterceptor;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.phase.Phase;
import org.apache.cxf.service.model.BindingInfo;
import org.apache.cxf.ws.security.wss4j.PolicyBasedWSS4JInInterceptor;
import org.apache.cxf.ws.security.wss4j.WSS4JInInterceptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service("ionHeaderValidationInInterceptor")
public class IONHeaderValidationInInterceptor extends AbstractIONInterceptor {
    
    private static final Logger logger = LoggerFactory.getLogger(IONHeaderValidationInInterceptor.class);
    
    @Autowired
    private WSCache cache;
    
    @Autowired
    @Qualifier("ionHeaderElementsValidator")
    private IONValidator elementsValidator;
    
    @Autowired
    @Qualifier("ionHeaderReceiverValidator")
    private IONValidator receiverValidator;
    
    @Autowired
    @Qualifier("ionHeaderRoutingValidator")
    private IONValidator routingValidator;
    
    public IONHeaderValidationInInterceptor() {
        super(Phase.PRE_PROTOCOL);
        // PRE_PROTOCOL after SAAJInInterceptor and IONHeaderInInterceptor, and before the ION
        // security and both WSS4J in interceptors, so header checks fail before any security
        // processing starts.
        addAfter(SAAJInInterceptor.class.getName());
        addAfter(IONHeaderInInterceptor.class.getName());
        addBefore(IONSecurityInInterceptor.class.getName());
        addBefore(PolicyBasedWSS4JInInterceptor.class.getName());
        addBefore(WSS4JInInterceptor.class.getName());
    }
    
    @Override
    public void handleMessage(SoapMessage message) throws Fault {
        if (logger.isTraceEnabled())
            logger.trace("Enter handleMessage()");
        
        ExchangeContext exchangeContext = getExchangeContext(message, MessageDirection.INBOUND);
        SOAPHeaderType ionHeader = exchangeContext.get(ExchangeContextEnum.ION_HEADER, SOAPHeaderType.class);
        String soapActionMethod = exchangeContext.get(ExchangeContextEnum.SOAP_ACTION_METHOD, String.class);
        // routing version comes from the binding namespace if known, otherwise from the ION header address
        String routingVersion = null;
        // Case by case: a binding whose namespace equals the PvStatBer service namespace gives
        // that namespace's version. Any other binding gives the Pv service version. With no
        // binding, the version from the ION header's target address is used. With neither a
        // binding nor an address, the version stays null.
        BindingInfo bindingInfo = SoapMessageHelper.getBindingInfo(message);
        if (bindingInfo != null) {
            // equals is called on the binding's namespace, so a null namespace from the cache
            // simply fails to match and selects the Pv service version.
            if (bindingInfo.getName().getNamespaceURI().equals(cache.getPvStatBerServiceNamespace()))
                routingVersion = cache.getPvStatBerServiceNamespaceVersion();
            else
                routingVersion = cache.getPvServiceNamespaceVersion();
        } else if (ionHeader != null) {
            AdressType to = ionHeader.getTo();
            if (to != null)
                routingVersion = to.getVersion();
        }
        
        // Cleared and refilled on each call so exactly these three validators are in the list when
        // validate runs.
        getValidators().clear();
        getValidators().add(elementsValidator);
        getValidators().add(receiverValidator);
        getValidators().add(routingValidator);
        
        ValidationContext validationContext = new ValidationContext();
        validationContext.put(ValidationContextEnum.ION_HEADER_INFO, ionHeader);
        validationContext.put(ValidationContextEnum.SOAP_ACTION_METHOD, soapActionMethod);
        // routingVersion may still be null at this point and is passed on as it is.
        validationContext.put(ValidationContextEnum.ION_ROUTING_VERSION, routingVersion);
        try {
            validate(validationContext);
        } catch (IONValidationException e) {
            // The validation failure is logged with its stack trace before being wrapped in the
            // Fault.
            logger.error(e.getMessage(), e);
            throw new Fault(e);
        }
        
        if (logger.isTraceEnabled())
            logger.trace("Leave handleMessage()");
    }
}
