/*
 * Checks that the message is addressed to this service. The receiver ID in the header and the
 * receiver role in its routing address must equal the service ID and role held in WSCache. The
 * header comes from ION_HEADER_INFO in the validation context. A mismatch throws
 * RECEIVER_ID_INVALID (103) or RECEIVER_ROLE_INVALID (104), and the ID is checked first.
 */
package de.lorberex.ws.validation.header;

import de.lorberex.services.WSCache;
import de.lorberex.vdv.ion.security.info.LogMessage;
import de.lorberex.vdv.ion.security.soap.header.SOAPHeaderType;
import de.lorberex.ws.validation.IONValidator;
import de.lorberex.ws.validation.context.ValidationContext;
import de.lorberex.ws.validation.context.ValidationContext.ValidationContextEnum;
import de.lorberex.ws.validation.exception.IONValidationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("ionHeaderReceiverValidator")
public class IONHeaderReceiverValidator implements IONValidator
{
    private static final Logger logger = LoggerFactory.getLogger(IONHeaderReceiverValidator.class);

    @Autowired
    private WSCache cache;

    @Override
    public void validate(ValidationContext validationContext) throws IONValidationException
    {
        if (logger.isTraceEnabled()) logger.trace("Enter validate()");

        // ########################## ermittle Kontext #######################################
        SOAPHeaderType header =
            validationContext.get(ValidationContextEnum.ION_HEADER_INFO, SOAPHeaderType.class);

        Long soapReceiverID = header.getEmpfaengerID();
        // getTo() is dereferenced without a check, so both the header and its To address must be
        // non-null; IONHeaderElementsValidator rejects a header that is missing either.
        Long soapReceiverRole = header.getTo().getEmpfaenger();

        if(logger.isDebugEnabled()){
            LogMessage buffer = new LogMessage("Validating Receiver",true);
            buffer.put("ION receiver").append(soapReceiverID).append(" (")
                .append(soapReceiverRole).append(")");
            logger.debug(buffer.toString());
        }

        Long pvOrgId = cache.getPVServiceId();
        // The cached ID is the receiver of equals, so it must not be null. A null receiver ID from
        // the header simply compares unequal and is reported as invalid.
        if (!pvOrgId.equals(soapReceiverID))
        {
            throw new IONValidationException(
                    String.format(
                            "Empfänger-ID %d nicht gültig",
                            soapReceiverID
                    ),
                    IONValidationException.CodesEnum.RECEIVER_ID_INVALID.getCode()
            );
        }

        Long pvRolle = cache.getPVServiceRole();
        // Works like the ID check: the cached role must be non-null, and a null header role fails
        // with code 104.
        if (!pvRolle.equals(soapReceiverRole))
        {
            throw new IONValidationException(
                    String.format(
                            "Empfänger-Rolle %d nicht gültig",
                            soapReceiverRole),
                    IONValidationException.CodesEnum.RECEIVER_ROLE_INVALID.getCode()
            );
        }

        if (logger.isTraceEnabled()) logger.trace("Leave validate()");
    }
}
