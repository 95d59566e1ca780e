package de.lorberex.ws.validation.body;

import de.lorberex.vdv.ion.security.info.LogMessage;
import de.lorberex.vdv.ion.security.soap.header.SOAPHeaderType;
import de.lorberex.ws.validation.IONValidator;
import de.lorberex.ws.validation.context.ValidationContext;
import de.lorberex.ws.validation.exception.IONValidationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("ionBodyReceiverValidator")
public class IONBodyReceiverValidator implements IONValidator {
	private static final Logger logger = LoggerFactory.getLogger(IONBodyReceiverValidator.class);

	/**
	 * Check if receiver IDs in header and body match.
	 * 
	 * If receiver IDs does not match, throw validation exception.
	 * 
	 * @param validationContext 
	 * @throws IONValidationException if Receiver-IDs does not equal
	 */
	@Override
	public void validate(final ValidationContext validationContext) throws IONValidationException {
		if (logger.isTraceEnabled()) {
			logger.trace("Enter validate()");
		}
		
		// get ION header and body info from context
		SOAPHeaderType headerInfo = validationContext.get(ValidationContext.ValidationContextEnum.ION_HEADER_INFO, SOAPHeaderType.class);
		SOAPHeaderType bodyInfo = validationContext.get(ValidationContext.ValidationContextEnum.ION_BODY_INFO, SOAPHeaderType.class);
		
		// log info about the processing of the ION header
		if (logger.isDebugEnabled()) {
			LogMessage buffer = new LogMessage("Validating Receiver", true);
			buffer.put("ION header receiver").append(headerInfo.getEmpfaengerID()).append(" (").append(headerInfo.getTo().getEmpfaenger()).append(")");
			buffer.put("ION body receiver").append(bodyInfo.getEmpfaengerID()).append(" (").append(bodyInfo.getTo().getEmpfaenger()).append(")");
			logger.debug(buffer.toString());
		}
		
		// check ids (they should equal)
		if (!headerInfo.getEmpfaengerID().equals(bodyInfo.getEmpfaengerID())) {
			throw new IONValidationException(String.format("Empfänger-ID %d im SOAP-Body ungleich Empfänger-ID %d im SOAP-Header",
					bodyInfo.getEmpfaengerID(), headerInfo.getEmpfaengerID()),
					IONValidationException.CodesEnum.RECEIVER_ID_HEADER_BODY_NOT_EQUAL.getCode());
		}
		
		// check roles from routing info (they should equal)
		if (!headerInfo.getTo().getEmpfaenger().equals(bodyInfo.getTo().getEmpfaenger())) {
			throw new IONValidationException(String.format("Empfänger-Rolle %d im SOAP-Body ungleich Empfänger-Rolle %d im SOAP-Header",
					bodyInfo.getTo().getEmpfaenger(), headerInfo.getTo().getEmpfaenger()),
					IONValidationException.CodesEnum.RECEIVER_ROLE_HEADER_BODY_NOT_EQUAL.getCode());
		}

		if (logger.isTraceEnabled()) {
			logger.trace("Leave validate()");
		}
	}
}
