/*
 * Checks that the organisation named in the validation context exists in the organisation list and
 * is not locked, and reports each failure as an IONValidationException with a fault code that
 * depends on message direction. validate reads a KAOrg from the context and looks up the matching
 * KAOrganisation through the control service by ID and role. It stops at the first failing check.
 * An OUTBOUND direction blames the receiver; any other or missing direction blames the sender.
 */
package de.lorberex.ws.validation.body.org;

import de.lorberex.pvlight.dataaccess.model.KAOrganisation;
import de.lorberex.pvlight.share.service.rmi.WsControlService;
import de.lorberex.ws.context.MessageDirection;
import de.lorberex.ws.validation.IONValidator;
import de.lorberex.ws.validation.context.ValidationContext;
import de.lorberex.ws.validation.context.ValidationContext.ValidationContextEnum;
import de.lorberex.ws.validation.exception.IONValidationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("ionKaOrganisationValidator")
public class IONKaOrganisationValidator implements IONValidator
{
    private static final Logger logger = LoggerFactory.getLogger(IONKaOrganisationValidator.class);

    @Autowired
    private WsControlService wsContr;

    @Override
    public void validate(ValidationContext validationContext) throws IONValidationException
    {
        if (logger.isTraceEnabled()) logger.trace("Enter validate()");

        // The context must hold a KAOrg under KA_ORGANISATION, because it is dereferenced here
        // without a null check.
        KAOrg orgToValidate = validationContext.get(ValidationContextEnum.KA_ORGANISATION, KAOrg.class);
        // The lookup uses ID and role together, so a known ID under a different role also yields
        // null and is treated as not listed.
        KAOrganisation kaOrganisation = wsContr.getOrganisation(orgToValidate.getOrganisationsID(), orgToValidate.getRolle());

        IONValidationException.CodesEnum faultCode = null;

        if (kaOrganisation == null)
        {
            // OUTBOUND maps to RECEIVER_NOT_IN_ORG_LISTE (153); any other value, including null,
            // maps to SENDER_NOT_IN_ORG_LISTE (151).
            if (MessageDirection.OUTBOUND
                    .equals(validationContext.get(ValidationContextEnum.MESSAGE_DIRECTION)))
                faultCode = IONValidationException.CodesEnum.RECEIVER_NOT_IN_ORG_LISTE;
            else
                faultCode = IONValidationException.CodesEnum.SENDER_NOT_IN_ORG_LISTE;

            throw new IONValidationException(
                    String.format("Organisation %d (%d) nicht in Org-Liste enthalten", 
                            orgToValidate.getOrganisationsID(),
                            orgToValidate.getRolle()),
                    faultCode.getCode()
            );
        }

        // Existence is checked first, so the lock flag is only read on an organisation that was
        // found. A locked one gives RECEIVER_LOCKED (154) when outbound and SENDER_LOCKED (152)
        // otherwise.
        if (kaOrganisation.isSperrschalter())
        {
            if (MessageDirection.OUTBOUND
                    .equals(validationContext.get(ValidationContextEnum.MESSAGE_DIRECTION)))
                faultCode = IONValidationException.CodesEnum.RECEIVER_LOCKED;
            else
                faultCode = IONValidationException.CodesEnum.SENDER_LOCKED;

            throw new IONValidationException(
                    String.format("Organisation %d (%d) gesperrt", 
                            orgToValidate.getOrganisationsID(),
                            orgToValidate.getRolle()),
                    faultCode.getCode()
            );
        }


        if (logger.isTraceEnabled()) logger.trace("Leave validate()");

    }
}
