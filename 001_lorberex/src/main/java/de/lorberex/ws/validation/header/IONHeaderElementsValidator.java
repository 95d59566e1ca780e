/*
 * Checks that the ION SOAP header in the validation context is present and carries every mandatory
 * element, without judging the values themselves. validate reads the SOAPHeaderType from
 * ION_HEADER_INFO and logs its contents when debug logging is enabled. It then tests sender ID,
 * sender role, receiver ID and transaction ID, then the routing address fields, and last the
 * receiver role inside the routing address. It throws at the first missing element, each with its
 * own fault code, so the order of the checks decides which code a header with several gaps
 * receives.
 */
package de.lorberex.ws.validation.header;

import de.lorberex.vdv.ion.security.info.LogMessage;
import de.lorberex.vdv.ion.security.soap.header.SOAPHeaderType;
import de.lorberex.vdv.ion.security.soap.routing.AdressType;
import de.lorberex.ws.validation.IONValidator;
import de.lorberex.ws.validation.context.ValidationContext;
import de.lorberex.ws.validation.context.ValidationContext.ValidationContextEnum;
import de.lorberex.ws.validation.exception.IONValidationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("ionHeaderElementsValidator")
public class IONHeaderElementsValidator implements IONValidator
{
    private static final Logger logger = LoggerFactory.getLogger(IONHeaderElementsValidator.class);

    @Override
    public void validate(ValidationContext validationContext) throws IONValidationException
    {
        if (logger.isTraceEnabled()) logger.trace("Enter validate()");

        // ermittle Kontext
        SOAPHeaderType header =
                validationContext.get(ValidationContextEnum.ION_HEADER_INFO, SOAPHeaderType.class);

        // A missing header gives HEADER_INVALID (100) before any field is read.
        if (header == null)
        {
                throw new IONValidationException(
                        "Header not found",
                        IONValidationException.CodesEnum.HEADER_INVALID.getCode()
                );
        }
        
        if(logger.isDebugEnabled()){
            LogMessage buffer = new LogMessage("Validating Header Elements",true);
            buffer.put("ION sender").append(header.getSenderID()).append(" (")
                .append(header.getSenderRolle()).append(")");
            buffer.put("ION receiver").append(header.getEmpfaengerID()).append(" (")
                .append(header.getTo() != null ? header.getTo().getEmpfaenger() : null).append(")");
            buffer.put("ION transaction").append(header.getTransaktionsID());
            buffer.put("ION routing").append(header.getTo());
            logger.debug(buffer.toString());
        }

        if (header.getSenderID() == null)
        {
            throw new IONValidationException(
                    "Sender-ID nicht gefunden",
                    IONValidationException.CodesEnum.SENDER_ID_INVALID.getCode()
            );
        }

        // For example, a header lacking both sender role and transaction ID fails here with
        // SENDER_ROLE_INVALID (102) and never reaches the transaction check.
        if (header.getSenderRolle() == null)
        {
            throw new IONValidationException(
                    "Sender–Rolle nicht gefunden",
                    IONValidationException.CodesEnum.SENDER_ROLE_INVALID.getCode()
            );
        }

        if (header.getEmpfaengerID() == null)
        {
            throw new IONValidationException(
                    "Empfänger-ID nicht gefunden",
                    IONValidationException.CodesEnum.RECEIVER_ID_INVALID.getCode()
            );
        }

        if (header.getTransaktionsID() == null)
        {
            throw new IONValidationException(
                    "Transaktions-ID nicht gefunden",
                    IONValidationException.CodesEnum.TRANSACTION_ID_INVALID.getCode()
            );
        }

        AdressType to = header.getTo();

        // Only presence is checked here: all five routing fields must be non-null to avoid
        // TO_INVALID (106). Their values are judged by IONHeaderRoutingValidator.
        if (to == null || to.getProtokoll() == null || to.getHost() == null || to.getVersion() == null ||
                to.getDienstName() == null)
        {
            throw new IONValidationException(
                    "Routing-Informationen nicht gefunden",
                    IONValidationException.CodesEnum.TO_INVALID.getCode()
            );
        }

        // The receiver role is checked separately and last so that it reports
        // RECEIVER_ROLE_INVALID (104) rather than the generic TO_INVALID.
        if (to == null || to.getEmpfaenger() == null)
        {
            throw new IONValidationException(
                    "Routing-Informationen nicht gefunden: Empfänger-Rolle nicht gefunden",
                    IONValidationException.CodesEnum.RECEIVER_ROLE_INVALID.getCode()
            );
        }

        if (logger.isTraceEnabled()) logger.trace("Leave validate()");
    }
}
