/*
 * Registers the permission of the monitored transaction through the aliseBerService bean and
 * stores the resulting BerechtigungRegistriert in the session under BER_ID. Persistence and
 * constraint-violation failures during registration become a PruefungException, so a duplicate
 * permission ID fails the check.
 */
package de.lorberex.alise.ws.action.register;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.dataaccess.model.register.BerechtigungRegistriert;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.share.Action;
import de.lorberex.services.AliseBerechtigungregisterService;

import javax.persistence.PersistenceException;

import org.hibernate.exception.ConstraintViolationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public abstract class TxAUBERInBerechtigungsRegisterRegistrieren extends Action
{
	
    private static final Logger LOGGER = LoggerFactory.getLogger(TxAUBERInBerechtigungsRegisterRegistrieren.class);

    @Autowired
    @Qualifier("aliseBerService")
    private AliseBerechtigungregisterService berechtigungsregisterService;

    @Override
    public void execute() throws PVLightException
    {
        LOGGER.trace("start execute()");
        try {
            BerechtigungRegistriert berechtigungRegister = berechtigungsregisterService.processTXAUBER(getMonitoring());
            monitoring.getSession().put(Monitoring.SessionKey.BER_ID, berechtigungRegister);
        }
        catch (PersistenceException | ConstraintViolationException | javax.validation.ConstraintViolationException e) {
            LOGGER.warn("Behandlung doppelte BerId lt. CAMP 610", e);
            throw new PruefungException(monitoring, 157, 210L, null);

        }
        LOGGER.trace("end execute()");
    }

   

}
