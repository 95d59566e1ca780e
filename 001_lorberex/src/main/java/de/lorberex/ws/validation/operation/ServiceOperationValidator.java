/*
 * Rejects a service call whose operation, read from the validation context, appears in the cache's
 * list of operations not yet implemented, by throwing a validation exception that carries the
 * not-implemented code.
 */
package de.lorberex.ws.validation.operation;

import de.lorberex.services.WSCache;
import de.lorberex.ws.validation.IONValidator;
import de.lorberex.ws.validation.context.ValidationContext;
import de.lorberex.ws.validation.exception.IONValidationException;

import java.util.List;

import javax.xml.namespace.QName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Überprüfung, ob Service-Operation (noch) implementiert wird.
 */
@Service("serviceOperationValidator")
public class ServiceOperationValidator implements IONValidator {

    private final static Logger logger = LoggerFactory.getLogger(ServiceOperationValidator.class);

    /**
     * Injected by Spring, so validate only works once the container has set it.
     */
    @Autowired
    private WSCache cache;

    @Override
    public void validate(ValidationContext validationContext) throws IONValidationException {
        if (logger.isTraceEnabled()) {
            logger.trace("Enter validate()");
        }

        QName operation = validationContext.get(ValidationContext.ValidationContextEnum.SERVICE_OPERATION,
                QName.class);

        // Nun die Nicht-implementiert-Liste durchgehen
        List<QName> notImplementedOps = cache.getNotYetImplementedOperations();

        // QName equality compares namespace URI and local part but ignores the prefix, so a call
        // using a different prefix for the same namespace still matches.
        if (notImplementedOps.contains(operation)) {
            // A normal return means the check passed; throwing here skips the leave trace below.
            throw new IONValidationException("Operation nicht implementiert",
                    IONValidationException.CodesEnum.OPERATION_NOT_IMPLEMENTED.getCode());
        }

        if (logger.isTraceEnabled()) {
            logger.trace("Leave validate()");
        }
    }
}
