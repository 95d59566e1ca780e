/*
 * Finds the registered authorization that a monitored transaction belongs to and records a status
 * change for it. processTXAUBER looks up candidates through berechtigungsregisterDao in a fixed
 * fallback order. It hands the chosen entry to saveAndFillTXRAUFBERBerechtigung, which persists a
 * Statusaenderung, sets the revocation time for TXRAUFBER transactions and merges the entry. When
 * no candidate fits, a new entry is created and, for TXAAUFBER transactions, given validity dates
 * from the transaction's TXBER part.
 */
package de.lorberex.services.impl;

import de.lorberex.alise.aktionsauftragsbestand.service.IAktionsauftragErmitteln;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.repository.BerechtigungsRegisterRepo;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.dataaccess.model.register.BerechtigungRegistriert;
import de.lorberex.pvlight.dataaccess.model.register.Statusaenderung;
import de.lorberex.services.AliseBerechtigungregisterService;

import java.util.Calendar;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import vdv.ka.alise._2.TXAAUFBERType;
import vdv.ka.alise._2.TXRAUFBERType;
import vdv.ka.ion._2.TXBERType;

/**
 * ALISE-Berechtigungsregister-Dienst.
 */
@Service("aliseBerService")
public class AliseBerechtigungregisterServiceImpl
        extends BerechtigungregisterServiceBase
        implements AliseBerechtigungregisterService {

    @Autowired
    @Qualifier("AktionsauftragErmitteln")
    private IAktionsauftragErmitteln aktionsauftragErmitteln;

    @Autowired
    private BerechtigungsRegisterRepo berechtigungsRegisterRepo;

    private static final Logger LOGGER = LoggerFactory.getLogger(AliseBerechtigungregisterServiceImpl.class);

    private static final TransaktionsSperre REGISTER_LOCK = new TransaktionsSperre();

    public AliseBerechtigungregisterServiceImpl() {
	super();
    }

    /**
     * Runs in its own new transaction, which is rolled back on PVLightException; synchronized
     * serializes calls on this instance.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW,
            rollbackFor = PVLightException.class)
    public synchronized BerechtigungRegistriert processTXAUBER(Monitoring pMonitoring) throws PVLightException {
	REGISTER_LOCK.sperren();
	Calendar logTransaktionsZeitpunkt = pMonitoring.getLogTransaktionsZeitpunkt();
	// First choice: the entries found for the authorization ID and the transaction time, where the
	// first one in the list wins.
	List<BerechtigungRegistriert> berechtigungen = berechtigungsregisterDao
		.findAll(pMonitoring.getBerechtigungID(), logTransaktionsZeitpunkt);

	if (!berechtigungen.isEmpty()) {
	    BerechtigungRegistriert br = berechtigungen.get(0);
	    this.saveAndFillTXRAUFBERBerechtigung(br, pMonitoring);

	    return br;
	} else {
	    // Fallback: all entries for the ID, tried against the rules below in list order.
	    berechtigungen = berechtigungsregisterDao.findAll(pMonitoring.getBerechtigungID());
	    for (BerechtigungRegistriert berechtigungRegistriert : berechtigungen) {
		// Only entries whose validity begins strictly after the transaction time go on; with a
		// transaction time of 10:00, an entry beginning at 11:00 qualifies, while one beginning at
		// 10:00 or with no begin is skipped.
		if (berechtigungRegistriert.getGueltigkeitsBeginn() == null
			|| !berechtigungRegistriert.getGueltigkeitsBeginn().after(logTransaktionsZeitpunkt)) {
		    continue;
		}
		List<Statusaenderung> statusaenderungs = berechtigungRegistriert.getStatusaenderungs();
		for (Statusaenderung statusaenderung : statusaenderungs) {
		    // Such an entry matches if it has a status change with log sequence 1 that was logged
		    // at or before the transaction time, for example 09:00 for a 10:00 transaction.
		    if (statusaenderung.getBerLogSeqNummer() == 1
			    && statusaenderung.getLogTransaktionsZeitpunkt().compareTo(
				    logTransaktionsZeitpunkt) <= 0) {
			this.saveAndFillTXRAUFBERBerechtigung(berechtigungRegistriert, pMonitoring);

			return berechtigungRegistriert;
		    }
		}
	    }
	    for (BerechtigungRegistriert br : berechtigungen) {
		// Next choice: the first entry that has neither a validity begin nor a validity end.
		if (br.getGueltigkeitsBeginn() == null && br.getGueltigkeitsEnde() == null) {
		    this.saveAndFillTXRAUFBERBerechtigung(br, pMonitoring);

		    return br;
		}
	    }

	    // No existing entry fits, so a new one is created and its status change is recorded.
	    BerechtigungRegistriert newOneRevokedBerechtigung = this.newOneRevokedBerechtigung(pMonitoring);
	    this.saveAndFillTXRAUFBERBerechtigung(newOneRevokedBerechtigung, pMonitoring);

	    if (pMonitoring.getTxBase() instanceof TXAAUFBERType) {
		this.fillGueltigkeitszeiten(newOneRevokedBerechtigung, ((TXAAUFBERType) pMonitoring.getTxBase()).getTxBer());
	    }
	    return newOneRevokedBerechtigung;
	}
    }

    /**
     * Copies the validity begin and end onto the entry and onto its BerHilfsID; the helper's end
     * is read back from the value just set on the entry.
     */
    private void fillGueltigkeitszeiten(BerechtigungRegistriert newOneRevokedBerechtigung, TXBERType txBer) {
	newOneRevokedBerechtigung.setGueltigkeitsBeginn(txBer.getBerGueltigkeitsbeginn());
	newOneRevokedBerechtigung.setGueltigkeitsEnde(txBer.getBerGueltigkeitsende());
	newOneRevokedBerechtigung.getBerHilfsID().setGueltigkeitsbeginn(txBer.getBerGueltigkeitsbeginn());
	newOneRevokedBerechtigung.getBerHilfsID().setGueltigkeitsende(newOneRevokedBerechtigung.getGueltigkeitsEnde());

    }

    protected void saveAndFillTXRAUFBERBerechtigung(BerechtigungRegistriert br, Monitoring pMonitoring) {
	Statusaenderung sNew = this.newStatusaenderung(pMonitoring.getBerStatus(), pMonitoring);
	// A missing log sequence number is stored as 0.
	sNew.setBerLogSeqNummer(pMonitoring.getBerLogSeqNummer() == null ? 0 : pMonitoring.getBerLogSeqNummer()
		.intValue());
	sNew.setBerSynchronNummer(pMonitoring.getBerSynchronNummer().shortValue());
	sNew.setBerechtigung(br);
	statusaenderungDao.persist(sNew);
	// The revocation time is set before the entry is merged, so the merge carries it.
	this.setRuecknameZeit(br, pMonitoring);
	br.getStatusaenderungs().add(sNew);
	berechtigungsregisterDao.merge(br);
    }

    /**
     * Setzt den Ruecknahmezeitpunkt nur bei TXRAUFBER.
     *
     */
    private void setRuecknameZeit(BerechtigungRegistriert br, Monitoring pMonitoring) {
	// If the transaction type cannot be read, the error is logged and the entry keeps no
	// revocation time, while processing continues.
	try {
	    if (pMonitoring.getTxBase() instanceof TXRAUFBERType) {
		br.setRuecknahme(pMonitoring.getLogTransaktionsZeitpunkt());
	    }
	} catch (PVLightException e) {
	    LOGGER.error("Transaktion kann nicht nach TXRAUFBERType konvertiert werden.", e);
	}

    }
}
