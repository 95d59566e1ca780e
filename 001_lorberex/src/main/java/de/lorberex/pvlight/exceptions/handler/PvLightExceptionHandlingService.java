/*
 * Spring service that closes a monitoring record after a technical error. Each overload chooses a
 * message code and builds an information text for one kind of error, logs the error, then calls
 * abschliessen. abschliessen writes the message, marks the monitoring finished with that code and
 * saves it when monitoringSaved is true. The shorter overloads pass true.
 */
package de.lorberex.pvlight.exceptions.handler;

import de.lorberex.jaws.model.meldewesen.MeldungKonfigEnum;
import de.lorberex.jaws.service.MessageService;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.MonitoringDao;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.dataaccess.model.WsFault;
import de.lorberex.pvlight.exceptions.PvLightInvocationTargetException;

import java.lang.reflect.InvocationTargetException;

import javax.xml.ws.WebServiceException;
import javax.xml.ws.soap.SOAPFaultException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import vdv.ka.ion._2.TXAType;

/**
 * Behandelt die nicht fachlichen Fehler je Fehlerart: Meldung schreiben und das
 * Monitoring mit Fehlercode abschliessen (gespeichert, wenn das Monitoring gespeichert wird).
 */
@Service
public class PvLightExceptionHandlingService {

	private static final Logger LOGGER = LoggerFactory.getLogger(PvLightExceptionHandlingService.class);

	/** Meldung: unerwarteter Fehler bei der Verarbeitung */
	static final int MELDUNG_FEHLER = 201;
	/** Meldung: Partner per Webservice nicht erreichbar */
	static final int MELDUNG_KOMMUNIKATION = 909;

	@Autowired
	private MessageService messageService;

	@Autowired
	private MonitoringDao monitoringDao;

	public void handlePVLightException(PVLightException e, Monitoring monitoring) {
		handlePVLightException(e, monitoring, true);
	}

	public void handlePVLightException(PVLightException e, Monitoring monitoring, boolean monitoringSaved) {
		LOGGER.error("Fehler bei der Verarbeitung", e);
		// Falls back to toString when the message is null, so the text names at least the
		// exception class.
		abschliessen(monitoring, MELDUNG_FEHLER, e.getMessage() != null ? e.getMessage() : e.toString(), monitoringSaved);
	}

	/**
	 * Java picks overloads at compile time, so this one runs only when the argument's static type
	 * is PvLightInvocationTargetException. A reference typed as PVLightException goes to the
	 * generic handler.
	 */
	public void handlePVLightException(PvLightInvocationTargetException e, Monitoring monitoring) {
		handlePVLightException(e, monitoring, true);
	}

	public void handlePVLightException(PvLightInvocationTargetException e, Monitoring monitoring,
			boolean monitoringSaved) {
		// The only constructor of PvLightInvocationTargetException sets an
		// InvocationTargetException as the cause, so this cast holds. The target may still be
		// null; the wrapper is then logged instead.
		Throwable target = ((InvocationTargetException) e.getCause()).getTargetException();
		LOGGER.error("Fehler beim Aufruf des Webservice", target != null ? target : e);
		abschliessen(monitoring, MELDUNG_FEHLER, "Fehler beim Aufruf des Webservice: "
				+ (target != null ? target.toString() : e.getMessage()), monitoringSaved);
	}

	public void handlePVLightException(SOAPFaultException e, Monitoring monitoring, WsFault wsFault) {
		handlePVLightException(e, monitoring, wsFault, true);
	}

	public void handlePVLightException(SOAPFaultException e, Monitoring monitoring, WsFault wsFault,
			boolean monitoringSaved) {
		LOGGER.error("SOAP-Fault vom Empfaenger", e);
		// Uses the code configured for this fault; a null WsFault, or one without a configuration,
		// falls back to the UNKNOWN code.
		int code = wsFault != null && wsFault.getMeldungKonfig() != null
				? wsFault.getMeldungKonfig().getCode() : MeldungKonfigEnum.UNKNOWN.getCode();
		// Falls back to the exception message when no SOAPFault is attached.
		String faultString = e.getFault() != null ? e.getFault().getFaultString() : e.getMessage();
		abschliessen(monitoring, code, "SOAP-Fault: " + faultString, monitoringSaved);
	}

	public void handlePVLightException(WebServiceException e, Monitoring monitoring) {
		handlePVLightException(e, monitoring, true);
	}

	public void handlePVLightException(WebServiceException e, Monitoring monitoring, boolean monitoringSaved) {
		LOGGER.error("Webservice nicht erreichbar", e);
		// Uses the communication code 909 instead of 201. A null message appears in the text as
		// null.
		abschliessen(monitoring, MELDUNG_KOMMUNIKATION, "Webservice-Fehler: " + e.getMessage(), monitoringSaved);
	}

	public void handlePVLightException(TXAType txa, Monitoring monitoring) {
		handlePVLightException(txa, monitoring, true);
	}

	public void handlePVLightException(TXAType txa, Monitoring monitoring, boolean monitoringSaved) {
		// txa must not be null, because it is read here before any check.
		LOGGER.warn("Transaktion vom Empfaenger mit TXA abgelehnt, Ablehnungsgrund {}", txa.getTransAblehnungGrund());
		if (monitoring != null) {
			// Set before abschliessen, so a save there also stores the rejection reason.
			monitoring.setTxABAblehnungsgrund(String.valueOf(txa.getTransAblehnungGrund()));
		}
		abschliessen(monitoring, MELDUNG_FEHLER,
				"Transaktion abgelehnt (TXA), Ablehnungsgrund " + txa.getTransAblehnungGrund(), monitoringSaved);
	}

	/** Meldung schreiben, Monitoring mit Fehlercode abschliessen und ggf. speichern */
	private void abschliessen(Monitoring monitoring, int meldungsCode, String information, boolean monitoringSaved) {
		// The monitoring id becomes the message reference. A null monitoring, or one without an
		// id, gives a null reference.
		String referenz = monitoring != null && monitoring.getId() != null ? String.valueOf(monitoring.getId()) : null;
		// The message is written even when monitoring is null.
		messageService.message(meldungsCode, referenz, information);
		if (monitoring != null) {
			monitoring.setAbgeschlossen(true);
			// The monitoring's error code is the same code as the message just written.
			monitoring.setFehlercode(meldungsCode);
			// When false, these changes stay only on the object, and the caller has to persist it.
			if (monitoringSaved) {
				monitoringDao.save(monitoring);
			}
		}
	}
}
