/*
 * Checks the values of the routing address (To) in the ION header against what this service
 * accepts. validate reads the header from ION_HEADER_INFO and the expected version from
 * ION_ROUTING_VERSION. It then checks protocol, host, receiver role, version and service name in
 * that order, throwing TO_INVALID (106) at the first mismatch, so only the message text tells
 * which field failed. The accepted role and the set of allowed service names come from WSCache.
 */
package de.lorberex.ws.validation.header;

import de.lorberex.services.WSCache;
import de.lorberex.vdv.ion.security.info.LogMessage;
import de.lorberex.vdv.ion.security.soap.header.SOAPHeaderType;
import de.lorberex.vdv.ion.security.soap.routing.AdressType;
import de.lorberex.ws.validation.IONValidator;
import de.lorberex.ws.validation.context.ValidationContext;
import de.lorberex.ws.validation.context.ValidationContext.ValidationContextEnum;
import de.lorberex.ws.validation.exception.IONValidationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("ionHeaderRoutingValidator")
public class IONHeaderRoutingValidator implements IONValidator
{
    private static final Logger logger = LoggerFactory.getLogger(IONHeaderRoutingValidator.class);

    @Autowired
    private WSCache cache;

    @Override
    public void validate(ValidationContext validationContext) throws IONValidationException
    {
        if (logger.isTraceEnabled()) logger.trace("Enter validate()");

        // ermittle Kontext
        SOAPHeaderType header =
                validationContext.get(ValidationContextEnum.ION_HEADER_INFO, SOAPHeaderType.class);
        String routingVersion =
                validationContext.get(ValidationContextEnum.ION_ROUTING_VERSION, String.class);

        // To and each of its fields read below are dereferenced without null checks, so they must
        // all be present; IONHeaderElementsValidator rejects a To missing any of them.
        AdressType to = header.getTo();

        if(logger.isDebugEnabled()){
            LogMessage buffer = new LogMessage("Validating Routing Information",true);
            buffer.put("ION routing").append(to.toString());
            logger.debug(buffer.toString());
        }

        // The comparison ignores case, so "HTTP" or "Http" passes while "https" fails.
        if (!to.getProtokoll().equalsIgnoreCase("http"))
        {
            throw new IONValidationException(
                    String.format(
                            "Routing-Protokoll %s nicht gültig",
                            to.getProtokoll()
                    ),
                    IONValidationException.CodesEnum.TO_INVALID.getCode()
            );
        }

        // The host is also compared case-insensitively, so "VDVKA" passes.
        if (!to.getHost().equalsIgnoreCase("vdvka"))
        {
            throw new IONValidationException(
                    String.format(
                            "Routing-Host %s nicht gültig",
                            to.getHost()
                    ),
                    IONValidationException.CodesEnum.TO_INVALID.getCode()
            );
        }

        Long pvRolle = cache.getPVServiceRole();
        // This is the same role comparison as in IONHeaderReceiverValidator, but here a mismatch
        // is reported as TO_INVALID instead of RECEIVER_ROLE_INVALID.
        if (!pvRolle.equals(to.getEmpfaenger()))
        {
            throw new IONValidationException(
                    String.format(
                            "Routing-Empfänger %d nicht gültig",
                            to.getEmpfaenger()
                    ),
                    IONValidationException.CodesEnum.TO_INVALID.getCode()
            );
        }

        // Routing-Version muss mit der des verwendeten WS übereinstimmen.
        if (!to.getVersion().equals(routingVersion))
        {
            // The version match is exact and case-sensitive. If the context holds no
            // ION_ROUTING_VERSION, equals against null is false and every message fails here.
            throw new IONValidationException(
                    String.format(
                            "Routing-Version %s nicht gültig",
                            to.getVersion()
                    ),
                    IONValidationException.CodesEnum.TO_INVALID.getCode()
            );
        }

        String soapActionMethod =
                validationContext.get(ValidationContextEnum.SOAP_ACTION_METHOD, String.class);

        // This check runs only when the context holds a SOAPAction method name. Without one, only
        // the service-name list below applies.
        if (soapActionMethod != null && !soapActionMethod.equals(to.getDienstName()))
        {
            throw new IONValidationException(
                    String.format(
                            "Routing-Dienstname %s nicht gültig. Erkannte SOAPAction:%s",
                            to.getDienstName(),
                            soapActionMethod
                    ),
                    IONValidationException.CodesEnum.TO_INVALID.getCode()
            );
        }


        // Even a name that matches the SOAPAction must also appear among the service's method
        // names from WSCache.
        if (!cache.getPVServiceMethodNames().contains(to.getDienstName()))
        {
            throw new IONValidationException(
                    String.format(
                            "Routing-Dienstname %s nicht gültig",
                            to.getDienstName()
                    ),
                    IONValidationException.CodesEnum.TO_INVALID.getCode()
            );
        }

        if (logger.isTraceEnabled()) logger.trace("Leave validate()");
    }
}
