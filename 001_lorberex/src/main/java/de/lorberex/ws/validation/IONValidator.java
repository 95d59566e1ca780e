package de.lorberex.ws.validation;

import de.lorberex.ws.validation.context.ValidationContext;
import de.lorberex.ws.validation.exception.IONValidationException;

/**
 * Interface for a separate validation use case.
 * 
 * Implement this interface to provide additional validation implementations for the
 * inbound web service chain.
 */
public interface IONValidator {
	
	/**
	 * Execute validation logic here.
	 * 
	 * If validation fails, throw an ValidationException.
	 * 
	 * @param validationContext 
	 * @throws IONValidationException
	 */
	void validate(final ValidationContext validationContext) throws IONValidationException;
}
