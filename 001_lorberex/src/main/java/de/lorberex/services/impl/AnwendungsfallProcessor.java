/*
 * Executes the Anwendungsfall held in a Monitoring as an asynchronous callback Spring service.
 * init lets the Anwendungsfall decide and load its actions and persists the Monitoring before
 * checking for actions. If none were loaded it falls back to specialized actions. onSuccess marks
 * the Monitoring with the Monitoring check status and merges it. onFailure closes it and passes
 * the error to the exception service.
 */
package de.lorberex.services.impl;

import de.lorberex.jaws.service.MessageService;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.MonitoringDao;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.exceptions.PvLightExceptionService;
import de.lorberex.pvlight.share.MonitoringAsyncCallback;
import de.lorberex.pvlight.share.PruefungsStatusMonitoring;
import de.lorberex.pvlight.share.annotations.Callback;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Gemaess der im Monitoring vorgehaltenen Informationen, wird der entsprechende
 * Anwendungsfall ausgefuehrt.
 */
@Callback
@Service(value = AnwendungsfallProcessor.SERVICENAME)
public class AnwendungsfallProcessor extends MonitoringAsyncCallback {

	public static final String SERVICENAME = "defaultAnwendungsfallProcessor";

	@Autowired
	MonitoringDao monitoringDAO;

	@Autowired
	private MessageService meldungService;

	@Autowired
	PvLightExceptionService pvLightExceptionService;

	public AnwendungsfallProcessor() {
		super();
	}

	@Override
	public void onSuccess(Monitoring m) {
		// The enum constant's ordinal is stored, so reordering PruefungsStatusMonitoring changes
		// the persisted value.
		m.setPruefungsstatus(PruefungsStatusMonitoring.Monitoring.ordinal());
		m = this.monitoringDAO.merge(m);
	}

	public void onFailure(PVLightException e) {
		getMonitoring().setAbgeschlossen(true);
		pvLightExceptionService.handleException(e, getMonitoring());
	}

	public void init() throws PVLightException {
		try {

			this.getMonitoring().getAnwendungsfall()
					.decideAfAndLoadActions(this.getMonitoring());

			persistMonitoring();
		} catch (PVLightException e) {
			// A PVLightException is rethrown unchanged, so only other exceptions are printed,
			// logged as message 107 and wrapped.
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			logAsMessage(e);
			throw new PVLightException(e.getMessage(), e);
		}

		// This check runs outside the try block, so exceptions from loadSpecializedActions are
		// neither logged nor wrapped.
		if (this.getMonitoring().getActions() == null
				|| this.getMonitoring().getActions().isEmpty()) {
			this.getMonitoring().getAnwendungsfall()
					.loadSpecializedActions(this.getMonitoring());
		}

	}

	private void logAsMessage(Exception e) {
		String referenz = null;
		if (this.getMonitoring() != null) {
			// With no Monitoring the reference stays null; an unsaved Monitoring with a null id
			// gives the text "null".
			referenz = String.valueOf(this.getMonitoring().getId());
		}

		meldungService.message(107, referenz, e.toString());

	}

	private void persistMonitoring() {
		// A Monitoring with an id is merged. One without an id is saved, and the returned instance
		// replaces it so later calls see the persisted object.
		if (getMonitoring().getId() != null) {
			if (monitoringDAO == null) {
				throw new NullPointerException("monitoringDAO is NULL");
			}
			monitoringDAO.merge(getMonitoring());
		} else {
			Monitoring mon = monitoringDAO
					.save(getMonitoring());

			this.setMonitoring(mon);
		}

	}

}
