/*
 * Processes one Anwendungsfall for AliseAFProcessorScheduler and routes failures back to it. The
 * scheduler and a per-call holder are injected before run(). On failure the scheduler builds the
 * rejection and its merged Monitoring replaces the current one.
 */
package de.lorberex.alise.services.impl;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.share.annotations.Callback;
import de.lorberex.services.impl.AnwendungsfallProcessor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import vdv.ka.pv_alise._2.TXAMsg;

@Callback
public class AliseSchedulerAnwendungsfallProcessor extends AnwendungsfallProcessor  {
	private static final Logger LOG = LoggerFactory.getLogger(AliseSchedulerAnwendungsfallProcessor.class);

	private AliseAFProcessorScheduler afProcessorScheduler;
	private AliseTxaMsgHolder txaMsgHolder;

	public void setAfProcessorScheduler(AliseAFProcessorScheduler afProcessorScheduler) {
		this.afProcessorScheduler = afProcessorScheduler;
	}
	public void setTxaMsgHolder(AliseTxaMsgHolder txaMsgHolder) {
		this.txaMsgHolder = txaMsgHolder;
	}

	@Override
	/**
	 * called, if an exception is caught while processing
	 */
	public void onFailure(PVLightException e) {
		try {
			Monitoring mon = afProcessorScheduler.handleAnwendungsfallFailure(txaMsgHolder, e, getMonitoring());
			setMonitoring(afProcessorScheduler.monitoringDAO.merge(mon));
		} catch (Exception e1) {
			LOG.error(e1.getMessage(), e1);
			// An error while handling the failure still leaves a TXAMsg, with empty message and no
			// TXA, so the caller throws instead of reading a response.
			TXAMsg txaMsg = new TXAMsg("", null, e1);
			txaMsgHolder.setTxaMsg(txaMsg);
		}
	}
}
