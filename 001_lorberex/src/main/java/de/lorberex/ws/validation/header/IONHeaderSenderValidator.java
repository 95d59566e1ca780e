/*
 * Checks that the transaction named in the message can be mapped to a trigger for the sender's
 * role. It looks up a TXMapping by transaction name and sender role through TXMappingService, and
 * a missing mapping throws SENDER_NOT_IN_MAPPING_LISTE (107).
 */
package de.lorberex.ws.validation.header;

import de.lorberex.pvlight.dataaccess.model.TXMapping;
import de.lorberex.services.TXMappingService;
import de.lorberex.vdv.ion.security.soap.header.SOAPHeaderType;
import de.lorberex.ws.validation.IONValidator;
import de.lorberex.ws.validation.context.ValidationContext;
import de.lorberex.ws.validation.context.ValidationContext.ValidationContextEnum;
import de.lorberex.ws.validation.exception.IONValidationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Deprecated
@Service("ionHeaderSenderValidator")
public class IONHeaderSenderValidator implements IONValidator
{
    private static final Logger logger = LoggerFactory.getLogger(IONHeaderSenderValidator.class);

    @Autowired
    private TXMappingService txMappingService;

    @Override
    public void validate(ValidationContext validationContext) throws IONValidationException
    {
        if (logger.isTraceEnabled()) logger.trace("Enter validate()");

        // The SOAPHeaderType is read from the ION_BODY_INFO entry of the context. Its sender role
        // must be non-null, because intValue() is called on it below.
        SOAPHeaderType header = 
                validationContext.get(ValidationContextEnum.ION_BODY_INFO, SOAPHeaderType.class);
        Long soapSenderRole = header.getSenderRolle();

        String transactionName = header.getTransactionName();

        // The Long role is narrowed to int for the lookup, so a role outside the int range would
        // wrap to a different value.
        TXMapping txReceived = 
                txMappingService.findTxByNameRolle(transactionName, soapSenderRole.intValue());

        // A null result covers both an unknown transaction name and a known name under another
        // role; the message names both values.
        if (txReceived == null)
        {
            throw new IONValidationException(
                    "Die Transaktion " + 
                            transactionName + 
                            " mit der Rolle " + 
                            soapSenderRole + 
                            " kann keinem Auslöser zugeordnet werden.",
                            IONValidationException.CodesEnum.SENDER_NOT_IN_MAPPING_LISTE.getCode()
            );
        }

        if (logger.isTraceEnabled()) logger.trace("Leave validate()");
    }
}
