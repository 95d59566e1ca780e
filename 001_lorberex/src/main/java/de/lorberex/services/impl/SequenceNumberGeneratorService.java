/*
 * Hands out consecutive numbers whose counter is kept in a configuration parameter so it survives
 * restarts. After construction, init reads the stored value and seeds an in-memory counter. Each
 * getNextNumber call returns the current counter and writes the incremented value back through the
 * configuration service. The stored value is therefore the next number to be issued. Persistence
 * errors are only logged, and the number is still returned.
 */
package de.lorberex.services.impl;

import de.lorberex.jaws.config.ConfigParameterPVLight;
import de.lorberex.jaws.model.konfiguration.ConfigurationParameter;
import de.lorberex.jaws.service.ConfigurationService;
import de.lorberex.services.SequenceNumberService;

import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SequenceNumberGeneratorService implements SequenceNumberService {

    private final Logger log = LoggerFactory.getLogger(SequenceNumberGeneratorService.class);

    private AtomicLong transSequenceNumberValue;
    private ConfigurationParameter transSequenceNumber;

    @Autowired
    private ConfigurationService confService;

    /**
     * Synchronized so that the increment and its write-back run as one unit per call, keeping a
     * later value from being overwritten by an earlier one.
     */
    @Override
    @Transactional
    public synchronized long getNextNumber() {
        // Returns the old value and advances the counter; with a stored value of 100 this returns
        // 100, then 101 is saved.
        long number = transSequenceNumberValue.getAndIncrement();
        try {
            transSequenceNumber.setConfValue(String.valueOf(transSequenceNumberValue.get()));
            confService.updateConfParam(transSequenceNumber);
            confService.flushConfParam();
            log.debug("NextNumber erzeugt: " + number);
        } catch (Exception e) {
            // Wir loggen, behandeln aber nicht.
            log.error("Number is: " + number, e);
        }
        return number;
    }

    /**
     * Must run before getNextNumber, whose fields are still null until then; a stored value that
     * is not a long fails startup with NumberFormatException.
     */
    @PostConstruct
    public void init() {
        // Transaktions-Nummer holen
        transSequenceNumber = confService.getConfParam(ConfigParameterPVLight.sys_trans_sequenz_nummer_versand.toString());
        transSequenceNumberValue = new AtomicLong(Long.parseLong(transSequenceNumber.getConfValue()));
    }
}
