/*
 * Shared base for actions that pass the current monitoring record to BerechtigungsregisterService
 * for the authorization register. register() turns persistence and constraint-violation failures
 * into a PruefungException, so a duplicate entry surfaces as a check failure rather than a
 * database error.
 */
package de.lorberex.pvlight.ws.action.register;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.share.Action;
import de.lorberex.services.BerechtigungsregisterService;

import javax.persistence.PersistenceException;

import org.hibernate.exception.ConstraintViolationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class TransaktionInBerechtigungsRegisterRegistrierenBase
        extends
            Action {

    /**
     * Protected and static so subclasses log through this single logger, named after the base
     * class.
     */
    protected static final Logger LOGGER = LoggerFactory
            .getLogger(TransaktionInBerechtigungsRegisterRegistrierenBase.class);

    @Autowired
    protected BerechtigungsregisterService berechtigungsregisterService;

    protected void register() throws PVLightException {
        try {
            berechtigungsregisterService.processTransaktion(getMonitoring());
        } catch (PersistenceException | ConstraintViolationException
                | javax.validation.ConstraintViolationException e) {
            // Constraint Verletztung mit doppelter BerId
            LOGGER.warn("Behandlung doppelte BerId lt. CAMP 610", e);
            // The fixed values 157 and 210L are passed unchanged. The caught exception is only
            // logged, not passed on.
            throw new PruefungException(monitoring, 157, 210L, null);
        }
    }
}
