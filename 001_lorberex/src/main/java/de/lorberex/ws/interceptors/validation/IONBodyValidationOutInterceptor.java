/*
 * Checks the receiver organisation of an outbound SOAP message before the ION header is decorated
 * and security is applied. It reads the outbound ION header from the ExchangeContext and builds a
 * KAOrg from the receiver ID and the receiver role in the header's target address. Only the KA
 * organisation validator is run on it, and a validation failure becomes a CXF Fault.
 */
package de.lorberex.ws.interceptors.validation;

import de.lorberex.vdv.ion.security.soap.header.SOAPHeaderType;
import de.lorberex.vdv.ion.security.soap.routing.AdressType;
import de.lorberex.ws.context.ExchangeContext;
import de.lorberex.ws.context.ExchangeContext.ExchangeContextEnum;
import de.lorberex.ws.context.MessageDirection;
import de.lorberex.ws.interceptors.AbstractIONInterceptor;
import de.lorberex.ws.interceptors.header.IONHeaderDecoratorOutInterceptor;
import de.lorberex.ws.interceptors.header.IONHeaderOutInterceptor;
import de.lorberex.ws.interceptors.security.IONSecurityOutInterceptor;
import de.lorberex.ws.validation.IONValidator;
import de.lorberex.ws.validation.body.org.KAOrg;
import de.lorberex.ws.validation.context.ValidationContext;
import de.lorberex.ws.validation.context.ValidationContext.ValidationContextEnum;
import de.lorberex.ws.validation.exception.IONValidationException;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.binding.soap.saaj.SAAJOutInterceptor;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.phase.Phase;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service("ionBodyValidationOutInterceptor")
public class IONBodyValidationOutInterceptor extends AbstractIONInterceptor {
    
    private static final Logger logger = LoggerFactory.getLogger(IONBodyValidationOutInterceptor.class);
    
    @Autowired
    @Qualifier("ionKaOrganisationValidator")
    private IONValidator organisationValidator;
    
    public IONBodyValidationOutInterceptor() {
        super(Phase.USER_PROTOCOL);
        // Placed after SAAJOutInterceptor and IONHeaderOutInterceptor and before the header
        // decorator and ION security interceptors, so a rejected message stops before it is
        // decorated or secured.
        addAfter(SAAJOutInterceptor.class.getName());
        addAfter(IONHeaderOutInterceptor.class.getName());
        addBefore(IONHeaderDecoratorOutInterceptor.class.getName());
        addBefore(IONSecurityOutInterceptor.class.getName());
    }
    
    @Override
    public void handleMessage(SoapMessage message) throws Fault {
        if (logger.isTraceEnabled())
            logger.trace("Enter handleMessage()");
        
        ExchangeContext exchangeContext = getExchangeContext(message, MessageDirection.OUTBOUND);
        SOAPHeaderType ionHeaderInfo = exchangeContext.get(ExchangeContextEnum.ION_HEADER, SOAPHeaderType.class);
        AdressType to = ionHeaderInfo.getTo();
        // Unlike the inbound body check, the organisation here is the receiver: EmpfaengerID
        // together with the role stored in the target address.
        KAOrg kaOrganisation = new KAOrg(ionHeaderInfo.getEmpfaengerID().intValue(), to.getEmpfaenger().intValue());
        
        getValidators().clear();
        // Cleared and refilled on each call so the organisation validator is the only entry in the
        // list.
        getValidators().add(organisationValidator);
        
        ValidationContext validationContext = new ValidationContext();
        // Only direction and organisation are set here; no header info entries go into this
        // context.
        validationContext.put(ValidationContextEnum.MESSAGE_DIRECTION, MessageDirection.OUTBOUND);
        validationContext.put(ValidationContextEnum.KA_ORGANISATION, kaOrganisation);
        try {
            validate(validationContext);
        } catch (IONValidationException e) {
            throw new Fault(e);
        }
        
        if (logger.isTraceEnabled())
            logger.trace("Leave handleMessage()");
    }
}
