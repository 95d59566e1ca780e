/*
 * Logs each message at info level and then persists it as a Meldung with the current time, inside
 * a new transaction started for that call.
 */
package de.lorberex.jaws.service;

import de.lorberex.jaws.model.meldewesen.Meldung;

import java.util.Calendar;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Meldewesen: schreibt Meldungen (Code, Referenz = Monitoring-Id, Information) in die Tabelle
 * Meldung, in eigener Transaktion, damit sie auch beim Rollback des Aufrufers erhalten bleiben.
 */
@Service
public class MessageService {

	private static final Logger LOGGER = LoggerFactory.getLogger(MessageService.class);

	@PersistenceContext
	private EntityManager em;

	/**
	 * The two-argument form calls the three-argument one on this. A self-call does not pass
	 * through the Spring proxy, so the transaction comes from this method's own annotation, and
	 * information stays null.
	 */
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	public void message(int meldungsCode, String referenz) {
		message(meldungsCode, referenz, null);
	}

	@Transactional(propagation = Propagation.REQUIRES_NEW)
	public void message(int meldungsCode, String referenz, String information) {
		LOGGER.info("Meldung {} (Referenz {}): {}", meldungsCode, referenz, information);
		Meldung meldung = new Meldung();
		meldung.setCode(meldungsCode);
		meldung.setReferenz(referenz);
		meldung.setInformation(information);
		meldung.setZeitpunkt(Calendar.getInstance());
		em.persist(meldung);
	}
}
