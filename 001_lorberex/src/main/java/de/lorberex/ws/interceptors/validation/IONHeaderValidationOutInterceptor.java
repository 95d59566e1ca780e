/*
 * Checks the elements of the outbound ION header before the header is decorated and WS-Security is
 * applied. The header is fetched with getIONHeaderFromExchange for the OUTBOUND direction. It goes
 * to the ION header elements validator, the only one in the list, through a ValidationContext that
 * holds just that header. A validation failure becomes a CXF Fault.
 */
package de.lorberex.ws.interceptors.validation;

import de.lorberex.vdv.ion.security.soap.header.SOAPHeaderType;
import de.lorberex.ws.context.MessageDirection;
import de.lorberex.ws.interceptors.AbstractIONInterceptor;
import de.lorberex.ws.interceptors.header.IONHeaderDecoratorOutInterceptor;
import de.lorberex.ws.interceptors.header.IONHeaderOutInterceptor;
import de.lorberex.ws.interceptors.security.IONSecurityOutInterceptor;
import de.lorberex.ws.validation.IONValidator;
import de.lorberex.ws.validation.context.ValidationContext;
import de.lorberex.ws.validation.context.ValidationContext.ValidationContextEnum;
import de.lorberex.ws.validation.exception.IONValidationException;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.binding.soap.saaj.SAAJOutInterceptor;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.phase.Phase;
import org.apache.cxf.ws.security.wss4j.PolicyBasedWSS4JOutInterceptor;
import org.apache.cxf.ws.security.wss4j.WSS4JOutInterceptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class IONHeaderValidationOutInterceptor extends AbstractIONInterceptor {
    
    private static final Logger logger = LoggerFactory.getLogger(IONHeaderValidationOutInterceptor.class);
    
    @Autowired
    @Qualifier("ionHeaderElementsValidator")
    private IONValidator elementsValidator;
    
    public IONHeaderValidationOutInterceptor() {
        // USER_PROTOCOL after SAAJOutInterceptor and IONHeaderOutInterceptor, and before the
        // decorator, ION security and both WSS4J out interceptors, so the header is checked before
        // any of those later stages change or secure the message.
        super(Phase.USER_PROTOCOL);
        addAfter(SAAJOutInterceptor.class.getName());
        addAfter(IONHeaderOutInterceptor.class.getName());
        addBefore(IONHeaderDecoratorOutInterceptor.class.getName());
        addBefore(IONSecurityOutInterceptor.class.getName());
        addBefore(PolicyBasedWSS4JOutInterceptor.class.getName());
        addBefore(WSS4JOutInterceptor.class.getName());
    }
    
    @Override
    public void handleMessage(SoapMessage message) throws Fault {
        if (logger.isTraceEnabled())
            logger.trace("Enter handleMessage()");
        
        // Unlike the inbound header check, no SOAP action method or routing version is gathered;
        // the context will carry only this header.
        SOAPHeaderType ionHeader = getIONHeaderFromExchange(message, MessageDirection.OUTBOUND);
        
        getValidators().clear();
        // The list is cleared and refilled on each call so the elements validator is its only
        // entry.
        getValidators().add(elementsValidator);
        
        ValidationContext validationContext = new ValidationContext();
        validationContext.put(ValidationContextEnum.ION_HEADER_INFO, ionHeader);
        try {
            validate(validationContext);
        } catch (IONValidationException e) {
            // The checked IONValidationException is wrapped so CXF handles it as a Fault and
            // aborts the outbound chain.
            throw new Fault(e);
        }
        
        if (logger.isTraceEnabled())
            logger.trace("Leave handleMessage()");
    }
}
