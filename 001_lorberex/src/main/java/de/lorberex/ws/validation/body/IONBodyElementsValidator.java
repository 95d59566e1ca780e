package de.lorberex.ws.validation.body;

import de.lorberex.vdv.ion.security.info.LogMessage;
import de.lorberex.vdv.ion.security.soap.header.SOAPHeaderType;
import de.lorberex.vdv.ion.security.soap.routing.AdressType;
import de.lorberex.ws.validation.IONValidator;
import de.lorberex.ws.validation.context.ValidationContext;
import de.lorberex.ws.validation.exception.IONValidationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

// TODO: move this to another package?
// TODO: separate plausibilization checks
@Service("ionBodyElementsValidator")
public class IONBodyElementsValidator implements IONValidator {
	private static final Logger logger = LoggerFactory.getLogger(IONBodyElementsValidator.class);

	/**
	 * Plausibilize the ION body elements based on Sender-Id and Sender-Role.
	 * 
	 * If a value is missing, throw validation exception.
	 */
	@Override
	public void validate(final ValidationContext validationContext) throws IONValidationException {
		if (logger.isTraceEnabled()) {
			logger.trace("Enter validate()");
		}
		
		// get ION body info from context
		SOAPHeaderType bodyInfo = validationContext.get(ValidationContext.ValidationContextEnum.ION_BODY_INFO, SOAPHeaderType.class);

		if (bodyInfo == null) {
			throw new IONValidationException("Body elements not found",
					IONValidationException.CodesEnum.SENDER_ID_HEADER_BODY_NOT_EQUAL.getCode());
		}

		// log info about the processing of the ION body
		if (logger.isDebugEnabled()) {
			LogMessage buffer = new LogMessage("Validating Body Elements", true);
			buffer.put("ION sender").append(bodyInfo.getSenderID()).append(" (").append(bodyInfo.getSenderRolle()).append(")");
			buffer.put("ION receiver").append(bodyInfo.getEmpfaengerID()).append(" (").append(bodyInfo.getTo().getEmpfaenger()).append(")");
			buffer.put("ION transaction").append(bodyInfo.getTransaktionsID());
			buffer.put("ION routing").append(bodyInfo.getTo());
			logger.debug(buffer.toString());
		}
			
		// sender-id in SOAP body
		if (bodyInfo.getSenderID() == null) {
			throw new IONValidationException("Sender-ID im SOAP-Body nicht gefunden",
					IONValidationException.CodesEnum.SENDER_ID_HEADER_BODY_NOT_EQUAL.getCode());
		}
		
		// sender role in soap body
		if (bodyInfo.getSenderRolle() == null) {
			throw new IONValidationException("Sender–Rolle im SOAP-Body nicht gefunden",
					IONValidationException.CodesEnum.SENDER_ROLE_HEADER_BODY_NOT_EQUAL.getCode());
		}

		// empfaenger-id in soap body
		if (bodyInfo.getEmpfaengerID() == null) {
			throw new IONValidationException("Empfänger-ID im SOAP-Body nicht gefunden",
					IONValidationException.CodesEnum.RECEIVER_ID_HEADER_BODY_NOT_EQUAL.getCode());
		}
		
		// transaktionsID in soap body
		if (bodyInfo.getTransaktionsID() == null) {
			throw new IONValidationException("Transaktions-ID im SOAP-Body nicht gefunden",
					IONValidationException.CodesEnum.TRANSACTION_ID_HEADER_BODY_NOT_EQUAL.getCode());
		}
		
		// to in soap body
		AdressType to = bodyInfo.getTo();
		if (to == null || to.getProtokoll() == null || to.getHost() == null || to.getVersion() == null
				|| to.getDienstName() == null) {
			throw new IONValidationException("Routing-Informationen im SOAP-Body nicht gefunden",
					IONValidationException.CodesEnum.TO_INVALID.getCode());
		}
		
		// empfaenger rolle in soap body
		if (to != null && to.getEmpfaenger() == null) {
			throw new IONValidationException("Routing-Informationen im SOAP-Body nicht gefunden: Empfänger-Rolle im SOAP-Body nicht gefunden",
					IONValidationException.CodesEnum.RECEIVER_ROLE_HEADER_BODY_NOT_EQUAL.getCode());
		}

		
		if (logger.isTraceEnabled()) {
			logger.trace("Leave validate()");
		}
	}

}
