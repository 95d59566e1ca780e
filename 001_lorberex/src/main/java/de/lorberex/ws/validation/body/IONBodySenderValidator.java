/*
 * Checks that the sender ID and sender role in the ION header equal those in the ION body, both
 * read from the shared validation context under the header and body keys. The ID is compared
 * before the role, so when both differ only the sender-ID error code is reported.
 */
package de.lorberex.ws.validation.body;

import de.lorberex.vdv.ion.security.info.LogMessage;
import de.lorberex.vdv.ion.security.soap.header.SOAPHeaderType;
import de.lorberex.ws.validation.IONValidator;
import de.lorberex.ws.validation.context.ValidationContext;
import de.lorberex.ws.validation.exception.IONValidationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("ionBodySenderValidator")
public class IONBodySenderValidator implements IONValidator {
	private static final Logger logger = LoggerFactory.getLogger(IONBodySenderValidator.class);

	/**
	 * Compare sender-id and sender-role for Body and Header elements
	 * 
	 * If sender-Id or sender-role does not match, throw validation exception.
	 * 
	 * @param validationContext 
	 * @throws IONValidationException if sender-id or sender-role are invalid
	 */
	// TODO: PlausibilizeSenderIDAndSenderRole
	@Override
	public void validate(final ValidationContext validationContext) throws IONValidationException {
		if (logger.isTraceEnabled()) {
			logger.trace("Enter validate()");
		}

		// Both objects must already be stored in the context by earlier processing; this method
		// only reads them.
		SOAPHeaderType headerInfo = validationContext.get(ValidationContext.ValidationContextEnum.ION_HEADER_INFO, SOAPHeaderType.class);
		SOAPHeaderType bodyInfo = validationContext.get(ValidationContext.ValidationContextEnum.ION_BODY_INFO, SOAPHeaderType.class);
		
		// Values are boxed Longs, so the comparisons below use equals(), which compares values
		// rather than object identity.
		Long headerSenderId = headerInfo.getSenderID();
		Long headerSenderRole = headerInfo.getSenderRolle();
		Long bodySenderId = bodyInfo.getSenderID();
		Long bodySenderRole = bodyInfo.getSenderRolle();
		
		// log info about the processing of the ION header
		if (logger.isDebugEnabled()) {
			// Built only at debug level, so the extra string work is skipped otherwise.
			LogMessage buffer = new LogMessage("Validating Sender", true);
			buffer.put("ION header sender").append(headerSenderId).append(" (").append(headerSenderRole).append(")");
			buffer.put("ION body sender").append(bodySenderId).append(" (").append(bodySenderRole).append(")");
			logger.debug(buffer.toString());
		}
		
		
		// check ids (they should equal)
		if (!headerInfo.getSenderID().equals(bodySenderId)) {
			// Body values come first in the message: header 42 and body 43 give "Sender-ID 43 im
			// SOAP-Body ungleich Sender-ID 42 im SOAP-Header".
			throw new IONValidationException(String.format("Sender-ID %d im SOAP-Body ungleich Sender-ID %d im SOAP-Header",
					bodySenderId, headerSenderId),
					IONValidationException.CodesEnum.SENDER_ID_HEADER_BODY_NOT_EQUAL.getCode());
		}

		// check roles (should equal)
		if (!headerInfo.getSenderRolle().equals(bodySenderRole)) {
			// Reached only when the sender IDs already match.
			throw new IONValidationException(String.format("Sender-Rolle %d im SOAP-Body ungleich Sender-Rolle %d im SOAP-Header",
					bodySenderRole, headerSenderRole),
					IONValidationException.CodesEnum.SENDER_ROLE_HEADER_BODY_NOT_EQUAL.getCode());
		}

		if (logger.isTraceEnabled()) {
			logger.trace("Leave validate()");
		}
	}
}
