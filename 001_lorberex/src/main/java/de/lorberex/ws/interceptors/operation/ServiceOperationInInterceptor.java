/*
 * Determines which service operation an inbound SOAP request targets and validates it. The name
 * comes from CXF's operation info when the body identifies one; otherwise it is the service name
 * in the ION header's To address, with the namespace picked from values held by WSCache. The
 * resulting QName goes into a fresh ValidationContext and is checked by serviceOperationValidator,
 * and a validation error aborts processing as a Fault.
 */
package de.lorberex.ws.interceptors.operation;

import de.lorberex.services.WSCache;
import de.lorberex.vdv.ion.security.soap.header.SOAPHeaderType;
import de.lorberex.vdv.ion.security.soap.routing.AdressType;
import de.lorberex.ws.context.ExchangeContext;
import de.lorberex.ws.context.ExchangeContext.ExchangeContextEnum;
import de.lorberex.ws.context.MessageDirection;
import de.lorberex.ws.interceptors.AbstractIONInterceptor;
import de.lorberex.ws.interceptors.header.IONHeaderInInterceptor;
import de.lorberex.ws.soap.SoapMessageHelper;
import de.lorberex.ws.validation.IONValidator;
import de.lorberex.ws.validation.context.ValidationContext;
import de.lorberex.ws.validation.context.ValidationContext.ValidationContextEnum;
import de.lorberex.ws.validation.exception.IONValidationException;

import javax.xml.namespace.QName;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.binding.soap.saaj.SAAJInInterceptor;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.phase.Phase;
import org.apache.cxf.service.model.OperationInfo;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Interceptor for service operation specific information
 * 
 */
@Service("serviceOperationInInterceptor")
public class ServiceOperationInInterceptor extends AbstractIONInterceptor {

    private static final Logger logger = LoggerFactory.getLogger(ServiceOperationInInterceptor.class);

    /**
     * Supplies the namespaces, the version that marks the PV_SB target and the PV method names
     * used when the operation is inferred from the header.
     */
    @Autowired
    private WSCache wsCache;

    /**
     * Constructor
     */
    public ServiceOperationInInterceptor() {
        // Runs in PRE_PROTOCOL after the SAAJ and ION header interceptors, so whatever the header
        // interceptor stores in the exchange context is present when the fallback below reads
        // ION_HEADER.
        super(Phase.PRE_PROTOCOL);
        this.addAfter(SAAJInInterceptor.class.getName());
        this.addAfter(IONHeaderInInterceptor.class.getName());
    }

    @Autowired
    @Qualifier("serviceOperationValidator")
    private IONValidator serviceOperationValidator;

    @Override
    public void handleMessage(SoapMessage message) throws Fault {

        if (logger.isTraceEnabled()) {
            logger.trace("Enter handleMessage()");
        }

        // Ids
        String namespace = null;
        String operation = null;

        // Try getting operation info from message (soap body)
        OperationInfo opInfo = SoapMessageHelper.getOperationInfo(message);

        if (opInfo != null) {
            // Get namespace and localpart
            namespace = opInfo.getName().getNamespaceURI();
            operation = opInfo.getName().getLocalPart();
        } else {

            // Determine the operation in another way, e.g. by looking at the adress of the ION message header

            // Get message context
            ExchangeContext exchangeContext = getExchangeContext(message, MessageDirection.INBOUND);

            // Get ION Header
            SOAPHeaderType ionHeader = exchangeContext.get(ExchangeContextEnum.ION_HEADER, SOAPHeaderType.class);

            // If the header or its To address is missing, namespace and operation both stay null
            // and are passed on as they are.
            if (ionHeader != null) {

                AdressType to = ionHeader.getTo();

                // PV_SB is chosen only when the To version equals the cached PV_SB version and the
                // service name is not a PV method name; any other version, including null because
                // equals is called on the cached value, maps to the PV namespace.
                if (to != null) {

                    // Determine the operation ...
                    operation = to.getDienstName();

                    // Determine the namespace ...
                    if (wsCache.getPvStatBerServiceNamespaceVersion().equals(to.getVersion())
                            && !wsCache.getPVServiceMethodNames().contains(operation)) {

                        // The target is the PV_SB service
                        namespace = wsCache.getPvStatBerServiceNamespace();
                    } else {

                        // The target is a service other then PV_SB
                        namespace = wsCache.getPvServiceNamespace();
                    }
                }
            }
        }

        // Validator
        getValidators().clear();
        // The validator list lives on the interceptor across messages, so clearing it first keeps
        // exactly this one validator instead of adding another on each call.
        this.getValidators().add(serviceOperationValidator);

        // Validation context
        ValidationContext validationContext = new ValidationContext();
        validationContext.put(ValidationContextEnum.SERVICE_OPERATION, new QName(namespace, operation));

        // Validate message
        try {
            this.validate(validationContext);
        } catch (IONValidationException e) {
            logger.error(e.getMessage(), e);
            // Wrapping the validation error in a CXF Fault stops the inbound chain, and CXF
            // answers with a SOAP fault.
            throw new Fault(e);
        }

        if (logger.isTraceEnabled()) {
            logger.trace("Leave handleMessage()");
        }
    }
}
