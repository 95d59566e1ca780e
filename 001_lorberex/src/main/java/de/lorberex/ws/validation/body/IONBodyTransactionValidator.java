/*
 * Checks that the transaction ID read from the ION SOAP header equals the one read from the body,
 * using both values already placed in the ValidationContext. Matching IDs let validation continue;
 * a mismatch throws IONValidationException carrying the header/body transaction code.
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

@Service("ionBodyTransactionValidator")
public class IONBodyTransactionValidator implements IONValidator {
	private static final Logger logger = LoggerFactory.getLogger(IONBodyTransactionValidator.class);

	/**
	 * Validate header/body transaction id
	 * 
	 */
	// TODO: ION message init method
	@Override
	public void validate(final ValidationContext context) throws IONValidationException {
		if (logger.isTraceEnabled()) {
			logger.trace("Enter validate()");
		}
		
		// get transaction id from headers
		SOAPHeaderType headerInfo = context.get(ValidationContext.ValidationContextEnum.ION_HEADER_INFO, SOAPHeaderType.class);
		// The body info is also read as SOAPHeaderType. Both entries must be present before this
		// runs, since each is dereferenced without a null check.
		SOAPHeaderType bodyInfo = context.get(ValidationContext.ValidationContextEnum.ION_BODY_INFO, SOAPHeaderType.class);
		
		// log info about the processing of the ION header
		if (logger.isDebugEnabled()) {
			// The log text is built only when debug is on, so its cost is skipped otherwise.
			LogMessage buffer = new LogMessage("Validating Transaction", true);
			buffer.put("ION header transaction id").append(headerInfo.getTransaktionsID());
			buffer.put("ION body transaction id").append(bodyInfo.getTransaktionsID());
			logger.debug(buffer.toString());
		}

		// check equality
		if (!headerInfo.getTransaktionsID().equals(bodyInfo.getTransaktionsID())) {
			// The message names the body ID first and the header ID second. For body 43 and header
			// 42 it reads "Trans-Sequenznummer 43 ... Transaktions-ID 42".
			throw new IONValidationException(String.format("Trans-Sequenznummer %d im SOAP-Body ungleich Transaktions-ID %d im SOAP-Header",
					bodyInfo.getTransaktionsID(), headerInfo.getTransaktionsID()),
					IONValidationException.CodesEnum.TRANSACTION_ID_HEADER_BODY_NOT_EQUAL.getCode());
			
		}
		// TODO: validate value range
		
		if (logger.isTraceEnabled()) {
			logger.trace("Leave validate()");
		}
	}
}
