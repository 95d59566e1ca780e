/*
 * Rejects an ION header that lacks a sender id, sender role, receiver id or routing service name
 * by throwing IONSOAPHeaderException. The checks run in that order, so the message names the first
 * missing value; a header that passes returns without a result.
 */
package de.lorberex.vdv.ion.security.soap.header.ion;

import de.lorberex.vdv.ion.security.soap.header.SOAPHeaderException;
import de.lorberex.vdv.ion.security.soap.header.SOAPHeaderType;
import de.lorberex.vdv.ion.security.soap.header.SOAPHeaderValidator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Validiere einen SOAP-Header für VDV-ION
 * 
 */
@Service("ionHeaderValidator")
public class IONSOAPHeaderValidator implements SOAPHeaderValidator {

    /** Logger. */
    private static final Logger logger = LoggerFactory.getLogger(IONSOAPHeaderValidator.class.getName());

    /**
     * {@inheritDoc}
     */
    @Override
    public void validate(SOAPHeaderType header) throws SOAPHeaderException {

        if (logger.isTraceEnabled()) {
            logger.trace("Enter validate");
        }

        // A null header fails first, for example the null that the parser returns for an envelope
        // without attributes.
        if (header == null) {
            throw new IONSOAPHeaderException("No ION SOAP header found");
        }

        // Sender and routing are traced before the checks, so a rejected header still appears in
        // the trace log.
        if (logger.isTraceEnabled()) {
            // Sender
            logger.trace("ION sender: {} ({})", header.getSenderID(), header.getSenderRolle());

            // Routing
            logger.trace("ION routing: {}", header.getTo());
        }

        if (header.getSenderID() == null) {
            throw new IONSOAPHeaderException("No sender id found");
        }

        if (header.getSenderRolle() == null) {
            throw new IONSOAPHeaderException("No sender role found");
        }

        if (header.getEmpfaengerID() == null) {
            throw new IONSOAPHeaderException("No receiver id found");
        }

        // A routing address without a service name counts as missing; the transaction id is not
        // checked here.
        if (header.getTo() == null || header.getTo().getDienstName() == null) {
            throw new IONSOAPHeaderException("No routing information found");
        }

        if (logger.isTraceEnabled()) {
            logger.trace("Leave validate");
        }
    }

}
