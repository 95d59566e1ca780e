/*
 * Runs one scheduled Anwendungsfall for a Monitoring and writes the outcome back through the
 * scheduler's monitoringDAO. init lets the Anwendungsfall decide and load actions, merges the
 * Monitoring, and falls back to specialized actions if none were loaded. onSuccess saves the
 * current Monitoring. onFailure has the scheduler handle the error and saves the result. Both
 * setters must be called before init or the callbacks, since every path reads the scheduler and
 * onFailure also uses the holder.
 */
package de.lorberex.services.impl;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.share.MonitoringAsyncCallback;
import de.lorberex.pvlight.share.annotations.Callback;

import vdv.ka.pv._2.TXAMsg;

@Callback
final class AFProcessorSchedulerCallback extends MonitoringAsyncCallback {

	private AFProcessorScheduler afProcessorScheduler;
	private TxaMsgHolder txaMsgHolder;

	public void setAfProcessorScheduler(
			AFProcessorScheduler afProcessorScheduler) {
		this.afProcessorScheduler = afProcessorScheduler;
	}

	public void setTxaMsgHolder(TxaMsgHolder txaMsgHolder) {
		this.txaMsgHolder = txaMsgHolder;
	}

	@Override
	public void onSuccess(Monitoring result) {

		this.setMonitoring(
				afProcessorScheduler.monitoringDAO.save(this.getMonitoring()));
	}

	public void onFailure(PVLightException e) {

		try {
			Monitoring mon = afProcessorScheduler
					.handleAnwendungsfallFailure(
							txaMsgHolder, e, this.getMonitoring());

			setMonitoring(afProcessorScheduler.monitoringDAO.save(mon));

		} catch (Exception e1) {

			// If handling or saving the failure throws, that exception is not rethrown but stored
			// in the holder, wrapped in a TXAMsg.
			TXAMsg txaMsg = new TXAMsg("", null, e1);
			txaMsgHolder.setTxaMsg(txaMsg);
		}
	}

	public void init() throws PVLightException {
		this.getMonitoring()
				.getAnwendungsfall()
				.decideAfAndLoadActions(this.getMonitoring());

		Monitoring mon = afProcessorScheduler.monitoringDAO
				.merge(this.getMonitoring());
		// The merged instance returned by merge replaces the callback's Monitoring, so these
		// values are copied over from the previous one.
		mon.setTxBase(this.getMonitoring().getTxBase());
		mon.setAnwendungsfall(this.getMonitoring().getAnwendungsfall());
		mon.setValueHolder(this.getMonitoring().getValueHolder());
		this.setMonitoring(mon);

		// Specialized actions are loaded only when decideAfAndLoadActions left the action list
		// null or empty.
		if (this.getMonitoring().getActions() == null
				|| this.getMonitoring().getActions().isEmpty()) {
			this.getMonitoring().getAnwendungsfall()
					.loadSpecializedActions(this.getMonitoring());
		}

	}

}
